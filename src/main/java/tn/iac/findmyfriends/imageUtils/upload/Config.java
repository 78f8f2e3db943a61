/*
 * Holds fixed, shared constants for an upload endpoint and an image directory name.
 */
package tn.iac.findmyfriends.imageUtils.upload;

public class Config {
	public static final String FILE_UPLOAD_URL = "https://www.upload-host.example/";
	public static final String IMAGE_DIRECTORY_NAME = "uploads";
}
