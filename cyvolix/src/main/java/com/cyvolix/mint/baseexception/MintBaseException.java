/*
 * Unchecked exception that carries an Integer code, its own message, and either a fields string or
 * a MintError. Each of these is set only by the constructor that takes it, so anything not passed
 * stays null and at most one of fields and errors is non-null.
 */
package com.cyvolix.mint.baseexception;

import com.cyvolix.mint.errors.MintError;

public class MintBaseException extends RuntimeException{
	
	private static final long serialVersionUID = -1362660970202828096L;
	/**
	 * Boxed, so null when the exception is built without a code.
	 */
	private Integer  code;
    private String message;
    private String fields;
    private MintError errors;

    public MintBaseException() {
        super();
    }

    public MintBaseException(String message) {
        super(message);
        this.message = message;
    }

    public MintBaseException(String message, Integer code) {
        super(message);
        this.message = message;
        this.code = code;
    }

    public MintBaseException(String message, Integer code, String fields) {
        super(message);
        this.message = message;
        this.code = code;
        this.fields = fields;
    }
    
	public MintBaseException(String message, Integer code, MintError errors) {
	        super(message);
	        this.message = message;
	        this.code = code;
	        this.errors = errors;
	    }
   

	public String getFields() {
        return fields;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Returns the stored field, not the superclass message; the two match for the message
     * constructors, and the no-arg constructor gives null.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public MintError getErrors() {
		return errors;
	}

	@Override
    public String toString() {
        return "MintBaseException [code=" + code + ", message=" + message + ", fields=" + fields + ", errors=" + errors + "]";
    }
}
