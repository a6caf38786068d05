package com.selrovan.usersdk;

/** The account centre; it owns the current account, which AccountStore.setCurrent sets. */
public class YYHAccountCenter {

    public static Account currentAccount;
}
