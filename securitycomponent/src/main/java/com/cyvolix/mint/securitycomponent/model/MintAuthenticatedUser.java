/*
 * Authenticated principal carrying the caller's identity, token, and business entity and privilege
 * codes, all fixed at construction. The user id serves as the username and there is no password.
 * The account is always reported enabled, unexpired and unlocked, so no account-status check
 * rejects it.
 */
package com.cyvolix.mint.securitycomponent.model;

import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Principal of an authenticated request. The token is kept outside the password and the class is no
 * CredentialsContainer, so erasing credentials after authentication leaves it for
 * RestTemplateInterceptor to forward.
 */
public class MintAuthenticatedUser implements UserDetails {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String firstName;
	private String surName;
	private String token;
	private List<GrantedAuthority> authorities;
	private String businessEntityCode;
	private String privilegeCode;

	public MintAuthenticatedUser(String userId, String firstName, String surName, String token,
			List<GrantedAuthority> authorities, String businessEntityCode, String privilegeCode) {
		this.userId = userId;
		this.firstName = firstName;
		this.surName = surName;
		this.token = token;
		this.authorities = authorities;
		this.businessEntityCode = businessEntityCode;
		this.privilegeCode = privilegeCode;
	}

	public String getToken() {
		return token;
	}

	public String getBusinessEntityCode() {
		return businessEntityCode;
	}

	public String getPrivilegeCode() {
		return privilegeCode;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public String getPassword() {
		// Always null; the token is read through getToken and never as a password.
		return null;
	}

	@Override
	public String getUsername() {
		// Returns the user id, which is what the GET test's response prints first.
		return userId;
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
