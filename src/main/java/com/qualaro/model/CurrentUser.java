/*
 * Keeps the logged-in customer in one static field: setCurrentUser stores it and logoutUser sets
 * it to null. getCurrentUser then returns null, which LockChecker treats as failing any lock.
 */
package com.qualaro.model;

/**
 * The logged-in customer.
 */
public class CurrentUser {
    private static CurrentUser currentUser;

    public String firstName;
    public String lastName;
    public String name;
    public String email;
    public Address defaultAddress;

    public static class Address {
        public String city;
    }

    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(CurrentUser user) {
        currentUser = user;
    }

    public static void logoutUser() {
        currentUser = null;
    }
}
