package com.selrovan.usersdk;

/** Told by the toolbar and the account centre when the player logs out or changes account. */
public interface AccountCenterListener {

    void onLogout();

    /**
     * last is the account before the change, current the one after.
     */
    void onChangeAccount(Account last, Account current);
}
