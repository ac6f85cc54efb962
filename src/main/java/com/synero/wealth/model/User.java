package com.synero.wealth.model;

/**
 * A user as the app holds it; a new one has id 0 and so stands for the logged-out user.
 */
public class User extends UserInfo {
}
