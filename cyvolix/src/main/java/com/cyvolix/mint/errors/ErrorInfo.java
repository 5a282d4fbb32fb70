package com.cyvolix.mint.errors;

/**
 * JSON body of an error response, with the keys code, message, fields and errors.
 */
public class ErrorInfo {

	private Integer code;
	private String message;
	private String fields;
	private MintError errors;

	/**
	 * There are no setters; the JSON writer reads the getters, so renaming a getter renames its
	 * key.
	 */
	public ErrorInfo(Integer code, String message, String fields, MintError errors) {
		this.code = code;
		this.message = message;
		this.fields = fields;
		this.errors = errors;
	}

	public Integer getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getFields() {
		return fields;
	}

	public MintError getErrors() {
		return errors;
	}
}
