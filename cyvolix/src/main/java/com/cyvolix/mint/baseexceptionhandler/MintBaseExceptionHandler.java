/*
 * Controller advice that converts a MintHttpException thrown during request handling into a
 * response. The body is an ErrorInfo built from the exception's code, message, fields and errors,
 * and the status is taken from the exception. Other MVC exceptions go to the handlers inherited
 * from ResponseEntityExceptionHandler.
 */
package com.cyvolix.mint.baseexceptionhandler;

import com.cyvolix.mint.errors.ErrorInfo;
import com.cyvolix.mint.httpexception.MintHttpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@RestController
@ControllerAdvice
public class MintBaseExceptionHandler extends ResponseEntityExceptionHandler{
	
private static final Logger LOGGER = LoggerFactory.getLogger(MintBaseExceptionHandler.class);	

	/**
	 * Also matches subclasses of MintHttpException; getCode is an int, so an exception built
	 * without a code reports 0.
	 */
	@ExceptionHandler(MintHttpException.class)
    public ResponseEntity<ErrorInfo> channel4HttpException(MintHttpException chx) {
		LOGGER.info("inside  MintBaseExceptionHandler channel4HttpException : ");
        ErrorInfo errorInfo = new ErrorInfo(chx.getCode(), chx.getMessage(), chx.getFields(), chx.getErrors());
        // The HTTP status comes from the exception; the two short constructors leave it null, and then it is 500.
        HttpStatus status = chx.getHttpStatusCode() != null ? chx.getHttpStatusCode() : HttpStatus.INTERNAL_SERVER_ERROR;
        return new ResponseEntity<ErrorInfo>(errorInfo, status);
    }
	
}
