/*
 * Holds the user id, names and roles taken from a JWT, filled through setters; every field stays
 * null until it is set.
 */
package com.cyvolix.mint.securitycomponent.dto;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

/**
 * The user read from the claims of a JWT.
 */
public class User {

	private String userId;
	private String firstName;
	private String surName;
	/**
	 * Null until setRoles is called; the list passed in is stored as given.
	 */
	private List<GrantedAuthority> roles;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSurName() {
		return surName;
	}

	public void setSurName(String surName) {
		this.surName = surName;
	}

	public List<GrantedAuthority> getRoles() {
		return roles;
	}

	public void setRoles(List<GrantedAuthority> roles) {
		this.roles = roles;
	}
}
