/*
 * Checked IOException subtype for input whose content does not match the expected format.
 */
package com.ixtenor.raptor.exception;

import java.io.IOException;

public class FileFormatException extends IOException{

	public FileFormatException(String msg) {
		super(msg);
	}

	public FileFormatException(String msg, Throwable cause) {
		super(msg);
		initCause(cause);
	}
}
