/*
 * Unchecked exception describing an HTTP failure: an int code, its own message, an HttpStatus, and
 * either a fields string or a MintError. MintBaseExceptionHandler reads these getters to build the
 * error response, so whatever a constructor leaves unset shows up there as 0 or null.
 */
package com.cyvolix.mint.httpexception;

import com.cyvolix.mint.errors.MintError;

import org.springframework.http.HttpStatus;

public class MintHttpException extends RuntimeException{
	
	private static final long serialVersionUID = -7740908683155023251L;
    /**
     * Primitive, so it is 0 when the no-arg or message-only constructor is used.
     */
    private int code;
    private String message;
    /**
     * Null from the first two constructors; the handler then answers with 500.
     */
    private HttpStatus httpStatusCode;
    private String fields;
    private MintError errors;
    
    public MintHttpException() {
        super();
    }

    public MintHttpException(String message) {
        super(message);
        this.message = message;
    }

    public MintHttpException(String message, int code,HttpStatus httpStatusCode) {
        super(message);
        this.message = message;
        this.code = code;
        this.httpStatusCode= httpStatusCode;
    }
    
    public MintHttpException(String message, int code,HttpStatus httpStatusCode, MintError errors) {
        super(message);
        this.message = message;
        this.code = code;
        this.httpStatusCode= httpStatusCode;
        this.errors = errors;
    }


    public MintHttpException(String message, int code,HttpStatus httpStatusCode, String fields) {
        super(message);
        this.message = message;
        this.code = code;
        this.httpStatusCode=httpStatusCode;
        this.fields = fields;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored field instead of the superclass message, so the no-arg constructor yields
     * null.
     */
    @Override
    public String getMessage() {
        return message;
    }
    
    public String getFields() {
        return fields;
    }
    
    public MintError getErrors() {
		return errors;
	}

	public HttpStatus getHttpStatusCode() {
		return httpStatusCode;
	}

	@Override
    public String toString() {
        return new StringBuilder().append("MintHttpException [code=").append(code).append(", message=").append(message)
				.append(", httpStatusCode=").append(httpStatusCode).append(", fields=").append(fields)
				.append(", errors=").append(errors).append("]").toString();
    }

}
