/*
 * Pairs a user id with whether that user is an admin.
 */
package com.lormedex.social.admin

class AdminSetData(val uid: String, val isAdmin: Boolean)
