/*
 * Exercises AccountManager2's static state and how it persists through PrefsStore. The tests cover
 * the uid lookup order and activation time, saving an account record on each change, the
 * comma-wrapped tag string, the account count and the device uid. Because the state is static,
 * freshState clears the current account and sets accountSwitch to 1 before each test, and
 * restoreSwitch sets it back after. Tests imitate a restart by clearing fields and calling init
 * again.
 */
package com.dataeye.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dataeye.model.AccountRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManager2Test {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        AccountManager2.clearAccount();
        SwitchConfig.accountSwitch = 1;
    }

    @After
    public void restoreSwitch() {
        SwitchConfig.accountSwitch = 1;
    }

    /**
     * Drops the in-memory account and selects the id again, so the returned record reflects what
     * was saved rather than the object just edited.
     */
    static AccountRecord reload(String accountId) {
        AccountManager2.clearAccount();
        AccountManager2.setAccount(accountId);
        return AccountManager2.getCurrentAccount();
    }

    @Test
    public void aNewDeviceGetsAUidAndBecomesActiveOnceItsTimeIsSaved() {
        AccountManager2.init(context);
        String uid = AccountManager2.getCurrentUid();
        assertFalse(uid.isEmpty());
        // On a fresh device, an activation time of 0 means the device is not active yet.
        assertEquals(0, AccountManager2.actTime);
        assertFalse(AccountManager2.isActive());
        assertTrue(SwitchConfig.registration);

        // After the time is saved, the in-memory uid and time are cleared and init runs again.
        // Both values come back from storage, and a nonzero time makes the device active.
        AccountManager2.saveActTime(1700000000);
        AccountManager2.clearAccount();
        AccountManager2.currentUid = "";
        AccountManager2.actTime = 0;
        AccountManager2.init(context);
        assertEquals(uid, AccountManager2.getCurrentUid());
        assertEquals(1700000000, AccountManager2.actTime);
        assertTrue(AccountManager2.isActive());
    }

    @Test
    public void eachAccountChangeIsSavedAndReadBack() {
        AccountManager2.init(context);
        AccountManager2.setAccount("a1");
        assertTrue(AccountManager2.getCurrentAccount().pending);
        AccountManager2.setVipLevel(3);
        AccountManager2.setBindState(1);
        AccountManager2.addTag("x");
        AccountManager2.addTag("y");
        AccountRecord saved = reload("a1");
        assertEquals(3, saved.vipLevel);
        assertEquals(1, saved.bindState);
        // Tags are kept as a comma-wrapped list, so adding x and then y gives ",x,y,".
        assertEquals(",x,y,", saved.tags);
        assertTrue(saved.pending);
        // A bindState of 1 makes isBound true.
        assertTrue(AccountManager2.isBound());

        AccountManager2.removeTag("x");
        assertEquals(",y,", reload("a1").tags);
    }

    @Test
    public void theDefaultAccountIsNeverSaved() {
        SwitchConfig.accountSwitch = 0;
        AccountManager2.init(context);
        // With the switch at 0 the default id is still selected in memory and keeps its region.
        // However, neither its per-account key (the prefix plus the hash of the id) nor the list
        // key holds a value.
        AccountManager2.switchAccount("_DESelf_DEFAULT_ACCOUNTID", "eu");
        assertEquals("_DESelf_DEFAULT_ACCOUNTID", AccountManager2.getCurrentAccountId());
        assertEquals("eu", AccountManager2.getCurrentAccount().region);
        assertEquals("", PrefsStore.getSdkString("DataEye_DC_ACCOUNT_" + FileUtil.hash("_DESelf_DEFAULT_ACCOUNTID"), ""));
        assertEquals("", PrefsStore.getSdkString("DataEye_DC_ACCOUNT_LIST", ""));
        assertFalse(AccountManager2.isBound());
    }

    @Test
    public void tagsStayWrappedInCommasAndMatchWholeNames() {
        AccountManager2.init(context);
        AccountManager2.setAccount("t1");
        AccountManager2.addTag("ab");
        // The duplicate add leaves a single "ab". Removing "a" or "b" matches only whole
        // comma-delimited names, so nothing changes. Adding "a" then appends it, giving ",ab,a,".
        AccountManager2.addTag("ab");
        assertEquals(",ab,", AccountManager2.getCurrentAccount().tags);
        AccountManager2.removeTag("a");
        AccountManager2.removeTag("b");
        assertEquals(",ab,", AccountManager2.getCurrentAccount().tags);
        AccountManager2.addTag("a");
        assertEquals(",ab,a,", reload("t1").tags);
    }

    @Test
    public void theAccountListCountsEachIdOnce() {
        AccountManager2.init(context);
        AccountManager2.setAccount("a1");
        AccountManager2.setAccount("b2");
        // Selecting a1 a second time does not raise the count.
        AccountManager2.setAccount("a1");
        assertEquals(2, AccountManager2.accountCount);
        AccountManager2.setAccount("c3");
        assertEquals(3, AccountManager2.accountCount);
    }

    @Test
    public void theUidIsLookedUpInPreferenceThenPrefixedPreferenceThenFile() {
        PrefsStore.init(context);
        // Stored values have the form "uid|actTime". The unprefixed preference wins, giving
        // plainUid and 5.
        PrefsStore.putString("DC_UID_ActTime", "plainUid|5");
        PrefsStore.putSdkString("DataEye_DC_UID_ActTime", "sdkUid|6");
        AccountManager2.init(context);
        assertEquals("plainUid", AccountManager2.getCurrentUid());
        assertEquals(5, AccountManager2.actTime);

        PrefsStore.putString("DC_UID_ActTime", "");
        // Once the unprefixed value is blanked, lookup falls back to the SDK-prefixed preference.
        AccountManager2.init(context);
        assertEquals("sdkUid", AccountManager2.getCurrentUid());

        // The uid file was written from the preference: it answers once both preferences are gone.
        PrefsStore.putSdkString("DataEye_DC_UID_ActTime", "");
        AccountManager2.init(context);
        assertEquals("sdkUid", AccountManager2.getCurrentUid());
        assertEquals(6, AccountManager2.actTime);

        // A saved activation time outlives a restart while the unprefixed preference is still there.
        PrefsStore.putString("DC_UID_ActTime", "plainUid|0");
        AccountManager2.init(context);
        AccountManager2.saveActTime(1700000000);
        AccountManager2.init(context);
        assertEquals(1700000000, AccountManager2.actTime);
    }

    @Test
    public void aDeviceWithoutIdsKeepsItsRandomId() {
        AccountManager2.init(context);
        // The device ids hold only a secondaryId of "0", so the uid is random but stays the same
        // across calls.
        SdkConfig.deviceIds = new SdkConfig.DeviceIds();
        SdkConfig.deviceIds.secondaryId = "0";
        String first = AccountManager2.getDeviceUid();
        assertEquals(first, AccountManager2.getDeviceUid());
        SdkConfig.deviceIds.primaryId = "356938035643809";
        // Once a primary id is set, the uid becomes the hash of primaryId followed by secondaryId:
        // "356938035643809" + "0" gives "3569380356438090".
        assertEquals(FileUtil.hash("3569380356438090"), AccountManager2.getDeviceUid());
    }
}
