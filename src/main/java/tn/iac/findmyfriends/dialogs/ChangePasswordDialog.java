package tn.iac.findmyfriends.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import tn.iac.findmyfriends.R;
import tn.iac.findmyfriends.connection.NetCheck;

/**
 * A fragment class representing the Change password dialog window.
 * 
 */

public class ChangePasswordDialog extends DialogFragment {
	private EditText edit_newPass;
	private Button submit;
	public static String EMAIL;
	public static String NEW_PASS;

	/**
	 * Empty constructor, with which the framework restores the dialog from its arguments.
	 */
	public ChangePasswordDialog() {
	}

	/**
	 * Class constructor.
	 * 
	 * @param email
	 */
	public ChangePasswordDialog(String email) {
		// EMAIL is static, so every instance shares it and constructing another dialog replaces
		// the email for all of them.
		EMAIL = email;
		Bundle args = new Bundle();
		args.putString("email", email);
		setArguments(args);
	}

	/**
	 * Creating the dialog.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EMAIL = getArguments().getString("email");

		// Import the XML layout file to be shown on the screen.
		View view = inflater.inflate(R.layout.custom_chgpass_dialog, container);
		edit_newPass = (EditText) view.findViewById(R.id.new_pass_chgpass);
		submit = (Button) view.findViewById(R.id.btn_chgpass);

		// Set a listener to the submit button.
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed before the length check, so leading or trailing spaces do not count
				// toward the minimum.
				NEW_PASS = edit_newPass.getText().toString().trim();
				dismiss();
				// The dialog is already dismissed here, so a password under 8 characters closes it
				// silently and no check with code 2 runs.
				if (NEW_PASS.length() >= 8) {
					// Check for network connectivity.
					NetAsync(2);
				}
			}

		});

		getDialog().setTitle(getResources().getString(R.string.app_name));
		return view;
	}

	/**
	 * AsyncTask to check whether Internet connection is available or not.
	 * 
	 * @param i
	 */
	public void NetAsync(int i) {
		new NetCheck(getActivity(), i).execute();

	}
}
