package com.brirorix.cam.error;

/**
 * {@link CamRuntimeException} is a {@link RuntimeException} which 
 * is thrown when an error occurs during request processing.
 */
public final class CamRuntimeException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; the message stays null here.
	 */
	public CamRuntimeException() {
        }
	
	public CamRuntimeException(String err) {
        super(err);
        }
	
}
