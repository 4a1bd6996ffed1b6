package com.lormedex.feizao.live.model;

/**
 * Data of a backend answer (read with Gson); nothing in the app reads its fields yet.
 */
public class ReceiveGift {
}
