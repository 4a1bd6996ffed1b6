package com.lormedex.feizao.activities;

/**
 * Sign-in screen of the social channel (channel 8); the same phone and password sign-in.
 */
public class LoginSocialActivity extends LoginActivity {
}
