package com.brirorix.cam.error;

/**
 * {@link CamException} is a {@link Exception} which 
 * is thrown when an error occurs during request processing.
 */
public final class CamException extends Exception {
	
	/**
	 * Extra data kept apart from the message; set only by the two-argument constructor.
	 */
	private String detail;

	public CamException() {
        }
	public CamException(String err) {
        super(err);
        }
	public CamException(String err, String data) {
        super(err);
        detail = data;
        }
	
}
