/*
 * An unauthenticated request token that carries the bare JWT and both codes from MintHeaderFilter
 * to MintHeaderProvider. Its principal and credentials always read as null.
 */
package com.cyvolix.mint.securitycomponent.model;

import java.util.List;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Custom Token class
 */

public class MintToken extends UsernamePasswordAuthenticationToken {

	private static final long serialVersionUID = 1L;

	private String token;
	private String businessEntityCode;
	private String privilegeCode;
	

	public MintToken(String token, String businessEntityCode, String privilegeCode) {
		// The two-argument super constructor leaves the token unauthenticated, so the manager has
		// to authenticate it.
		super(null, null);
		this.businessEntityCode = businessEntityCode;
		this.privilegeCode = privilegeCode;
		this.token = token;

	}

	/**
	 * This form marks the token authenticated but leaves the JWT and both codes null.
	 */
	public MintToken(Object principal, Object credentials, List<GrantedAuthority> authorities) {
		super(principal, credentials, authorities);
	}

	public String getToken() {
		return this.token;
	}

	public Object getCredentials() {
		return null;
	}

	@Override
	public Object getPrincipal() {
		return null;
	}

	public String getBusinessEntityCode() {
		return businessEntityCode;
	}

	public void setBusinessEntityCode(String businessEntityCode) {
		this.businessEntityCode = businessEntityCode;
	}

	public String getPrivilegeCode() {
		return privilegeCode;
	}

	public void setPrivilageCode(String privilegeCode) {
		this.privilegeCode = privilegeCode;
	}


}
