/*
 * Stand-in for the Google account picker of Play services, which can't be had here: the intent it
 * makes opens Android's own account chooser for the allowed account types, which hands back the
 * chosen account's name under "authAccount". On a try the account is one added on the device; a
 * test answers the started intent with the account it wants (e.g. Robolectric's receiveResult).
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class AccountPicker {

    private AccountPicker() {}

    @SuppressWarnings("deprecation")
    public static Intent newChooseAccountIntent(AccountChooserOptions options) {
        String[] types = options.allowableAccountTypes == null ? null
                : options.allowableAccountTypes.toArray(new String[0]);
        return AccountManager.newChooseAccountIntent(null, null, types, false, null, null, null, null);
    }

    public static class AccountChooserOptions {
        private List<String> allowableAccountTypes;

        private AccountChooserOptions() {}

        /**
         * Takes only the account types; the Play services builder also takes a selected account,
         * whether to always show the picker, and more.
         */
        public static class Builder {
            private List<String> allowableAccountTypes;

            public Builder setAllowableAccountsTypes(List<String> accountTypes) {
                allowableAccountTypes = new ArrayList<>(accountTypes);
                return this;
            }

            public AccountChooserOptions build() {
                AccountChooserOptions options = new AccountChooserOptions();
                options.allowableAccountTypes = allowableAccountTypes;
                return options;
            }
        }
    }
}
