/*
 * Builds an explicit Intent that asks another package to show an account chooser, either from
 * loose arguments (the legacy path) or from a PickerOptions value assembled through
 * OptionsBuilder. The builder copies caller lists into fresh ArrayLists, build() moves its fields
 * into a new PickerOptions through static setters, and newChooseAccountIntent reads them back
 * through static getters and writes them as intent extras under fixed string keys. Several option
 * fields are held at false, 0 or null by their own setters and getters. As a result, the matching
 * extras carry constants and the first_party_options_bundle is never attached.
 */
package accountpicker;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import app.common.internal.Preconditions;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the non-legacy path takes its settings from a PickerOptions instance.
 */
public final class AccountPicker {
    /**
     * Puts each argument into an extra whose key matches the parameter name. It also writes
     * setGmsCoreAccount as false, both theme extras as 0 and hostedDomainFilter as null, whatever
     * the caller passes.
     */
    @Deprecated
    @androidx.annotation.NonNull
    public static Intent newChooseAccountIntentLegacy(@Nullable Account selectedAccount,
            @Nullable ArrayList<Account> allowableAccounts, @Nullable String[] allowableAccountTypes,
            boolean alwaysPromptForAccount, @Nullable String descriptionTextOverride,
            @Nullable String authTokenType, @Nullable String[] addAccountRequiredFeatures,
            @Nullable Bundle addAccountOptions) {
        Intent intent = new Intent();
        Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
        // The action plus setPackage limit resolution to activities in that one package, so no
        // other app can answer this chooser request.
        intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("allowableAccounts", allowableAccounts);
        intent.putExtra("allowableAccountTypes", allowableAccountTypes);
        intent.putExtra("addAccountOptions", addAccountOptions);
        intent.putExtra("selectedAccount", selectedAccount);
        intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
        intent.putExtra("descriptionTextOverride", descriptionTextOverride);
        intent.putExtra("authTokenType", authTokenType);
        intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
        intent.putExtra("setGmsCoreAccount", false);
        intent.putExtra("overrideTheme", 0);
        intent.putExtra("overrideCustomTheme", 0);
        intent.putExtra("hostedDomainFilter", (String) null);
        return intent;
    }

    /**
     * Writes the same keys as the legacy method plus selectedAccountIsNotClickable and
     * realClientPackage. Only the allowable accounts, account types, add-account options, selected
     * account, alwaysPromptForAccount and description text come from options; every other extra
     * gets a fixed value.
     */
    @androidx.annotation.NonNull
    public static Intent newChooseAccountIntent(@androidx.annotation.NonNull PickerOptions options) {
        Intent intent = new Intent();
        PickerOptions.isSelectedAccountIsNotClickable(options);
        PickerOptions.getHostedDomainFilter(options);
        Preconditions.checkArgument(
                true, "We only support hostedDomain filter for account chip styled account picker");
        PickerOptions.getConsent(options);
        Preconditions.checkArgument(true, "Consent is only valid for account chip styled account picker");
        PickerOptions.isConsentRequired(options);
        Preconditions.checkArgument(
                true,
                "Making the selected account non-clickable is only supported for the theme THEME_DAY_NIGHT_GOOGLE_MATERIAL2");
        PickerOptions.isSelectedAccountIsNotClickable(options);
        // Same action and target package as the legacy method, so both paths reach the same
        // chooser.
        intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage("com.google.android.gms");
        intent.putExtra(
                "allowableAccounts", PickerOptions.getAllowableAccounts(options));
        // The types are turned from the stored ArrayList into a String[] so the extra has the
        // array form the legacy method sends; a list holding one type becomes a one-element array.
        // When the list is null the key is left out, whereas allowableAccounts above is put even
        // when null.
        if (PickerOptions.getAllowableAccountTypes(options) != null) {
            intent.putExtra(
                    "allowableAccountTypes",
                    (String[]) PickerOptions.getAllowableAccountTypes(options).toArray(new String[0]));
        }
        intent.putExtra(
                "addAccountOptions", PickerOptions.getAddAccountOptions(options));
        intent.putExtra(
                "selectedAccount", PickerOptions.getSelectedAccount(options));
        PickerOptions.isConsentRequired(options);
        // Fixed at false; isSelectedAccountIsNotClickable and isConsentRequired return false for
        // every options value.
        intent.putExtra("selectedAccountIsNotClickable", false);
        intent.putExtra(
                "alwaysPromptForAccount", PickerOptions.isAlwaysPromptForAccount(options));
        intent.putExtra(
                "descriptionTextOverride", PickerOptions.getDescriptionTextOverride(options));
        // From here to hostedDomainFilter each extra is a constant equal to what the paired getter
        // returns: false, null, 0, 0 and null.
        PickerOptions.isSetGmsCoreAccount(options);
        intent.putExtra("setGmsCoreAccount", false);
        PickerOptions.getRealClientPackage(options);
        intent.putExtra("realClientPackage", (String) null);
        PickerOptions.getOverrideTheme(options);
        intent.putExtra("overrideTheme", 0);
        PickerOptions.isSelectedAccountIsNotClickable(options);
        intent.putExtra("overrideCustomTheme", 0);
        PickerOptions.getHostedDomainFilter(options);
        intent.putExtra("hostedDomainFilter", (String) null);
        // Nothing is put into this bundle before the check below, so isEmpty() is true and
        // first_party_options_bundle is not added to the intent.
        Bundle bundle = new Bundle();
        PickerOptions.isSelectedAccountIsNotClickable(options);
        PickerOptions.getConsent(options);
        PickerOptions.isChipStyled(options);
        PickerOptions.isStylePicker(options);
        if (!bundle.isEmpty()) {
            intent.putExtra("first_party_options_bundle", bundle);
        }
        return intent;
    }

    /**
     * Mutable holder filled by OptionsBuilder.build() and read by newChooseAccountIntent through
     * the static accessors below rather than by direct field access.
     */
    public static class PickerOptions {
        @Nullable
        public ArrayList<Account> allowableAccounts;
        @Nullable
        public ArrayList<String> allowableAccountTypes;
        @Nullable
        public Bundle addAccountOptions;
        @Nullable
        public String descriptionTextOverride;
        /**
         * Defaults to false when a PickerOptions is created directly; build() overwrites it with
         * the builder's value.
         */
        public boolean alwaysPromptForAccount;
        @Nullable
        public Account selectedAccount;
        public boolean chipStyled;
        public boolean stylePicker;
        public boolean setGmsCoreAccount;
        @Nullable
        public String realClientPackage;
        public int overrideTheme;
        public boolean selectedAccountIsNotClickable;
        @Nullable
        public String hostedDomainFilter;
        @Nullable
        public ConsentInfo consent;
        public boolean consentRequired;

        /**
         * Collects the settings a caller can change; each setter returns this so calls chain.
         * build() may run more than once, and each PickerOptions it returns shares the builder's
         * current list and Bundle references.
         */
        public static class OptionsBuilder {
            /**
             * Explicitly false, so a builder that never calls setAlwaysPromptForAccount produces
             * options that don't force the prompt.
             */
            public boolean alwaysPromptForAccount = false;
            @Nullable
            public String descriptionTextOverride;
            @Nullable
            public ArrayList<Account> allowableAccounts;
            @Nullable
            public ArrayList<String> allowableAccountTypes;
            @Nullable
            public Bundle addAccountOptions;
            @Nullable
            public Account selectedAccount;

            @androidx.annotation.NonNull
            public PickerOptions build() {
                Preconditions.checkArgument(
                        true,
                        "We only support hostedDomain filter for account chip styled account picker");
                Preconditions.checkArgument(
                        true, "Consent is only valid for account chip styled account picker");
                // Each setter call writes a distinct field, so their order has no effect on the
                // result.
                PickerOptions options = new PickerOptions();
                PickerOptions.setAllowableAccountTypes(options, this.allowableAccountTypes);
                PickerOptions.setAllowableAccounts(options, this.allowableAccounts);
                PickerOptions.setAlwaysPromptForAccount(options, this.alwaysPromptForAccount);
                // Consent, hosted-domain filter, consentRequired, setGmsCoreAccount,
                // realClientPackage, theme, non-clickable, chip and style fields have no builder
                // setter and are given fixed defaults here.
                PickerOptions.setConsent(options, null);
                PickerOptions.setHostedDomainFilter(options, null);
                PickerOptions.setAddAccountOptions(options, this.addAccountOptions);
                PickerOptions.setSelectedAccount(options, this.selectedAccount);
                PickerOptions.setConsentRequired(options, false);
                PickerOptions.setSetGmsCoreAccount(options, false);
                PickerOptions.setRealClientPackage(options, null);
                PickerOptions.setOverrideTheme(options, 0);
                PickerOptions.setDescriptionTextOverride(options, this.descriptionTextOverride);
                PickerOptions.setSelectedAccountIsNotClickable(options, false);
                PickerOptions.setChipStyled(options, false);
                PickerOptions.setStylePicker(options, false);
                return options;
            }

            /**
             * Copies the list into a new ArrayList so later edits to the caller's list don't reach
             * the options; for a two-element list, a separate two-element list is stored. Passing
             * null resets the field to null.
             */
            @androidx.annotation.NonNull
            public OptionsBuilder setAllowableAccounts(
                    @Nullable List<Account> list) {
                ArrayList<Account> arrayList;
                if (list == null) {
                    arrayList = null;
                } else {
                    arrayList = new ArrayList<>(list);
                }
                this.allowableAccounts = arrayList;
                return this;
            }

            /**
             * Copies the same way as setAllowableAccounts; null resets to null, leaving
             * allowableAccountTypes out of the intent.
             */
            @androidx.annotation.NonNull
            public OptionsBuilder setAllowableAccountTypes(
                    @Nullable List<String> list) {
                ArrayList<String> arrayList;
                if (list == null) {
                    arrayList = null;
                } else {
                    arrayList = new ArrayList<>(list);
                }
                this.allowableAccountTypes = arrayList;
                return this;
            }

            @androidx.annotation.NonNull
            public OptionsBuilder setAlwaysPromptForAccount(boolean value) {
                this.alwaysPromptForAccount = value;
                return this;
            }

            @androidx.annotation.NonNull
            public OptionsBuilder setSelectedAccount(
                    @Nullable Account account) {
                this.selectedAccount = account;
                return this;
            }

            /**
             * The Bundle is kept by reference, not copied, so later edits to it show up in every
             * PickerOptions built afterwards and in the intent.
             */
            @androidx.annotation.NonNull
            public OptionsBuilder setAddAccountOptions(@Nullable Bundle bundle) {
                this.addAccountOptions = bundle;
                return this;
            }

            @androidx.annotation.NonNull
            public OptionsBuilder setDescriptionTextOverride(@Nullable String text) {
                this.descriptionTextOverride = text;
                return this;
            }
        }

        /**
         * Reads the field but returns null, so hostedDomainFilter never reaches a caller through
         * this accessor.
         */
        public static String getHostedDomainFilter(PickerOptions options) {
            String filter = options.hostedDomainFilter;
            return null;
        }

        /**
         * Returns false whatever stylePicker holds.
         */
        public static boolean isStylePicker(PickerOptions options) {
            boolean value = options.stylePicker;
            return false;
        }

        /**
         * Returns false whatever consentRequired holds.
         */
        public static boolean isConsentRequired(PickerOptions options) {
            boolean value = options.consentRequired;
            return false;
        }

        public static boolean isSetGmsCoreAccount(PickerOptions options) {
            boolean value = options.setGmsCoreAccount;
            return false;
        }

        public static boolean isSelectedAccountIsNotClickable(PickerOptions options) {
            boolean value = options.selectedAccountIsNotClickable;
            return false;
        }

        public static Account getSelectedAccount(PickerOptions options) {
            return options.selectedAccount;
        }

        /**
         * Returns 0 whatever overrideTheme holds.
         */
        public static int getOverrideTheme(PickerOptions options) {
            int theme = options.overrideTheme;
            return 0;
        }

        public static Bundle getAddAccountOptions(PickerOptions options) {
            return options.addAccountOptions;
        }

        /**
         * Returns null whatever consent holds.
         */
        public static ConsentInfo getConsent(PickerOptions options) {
            ConsentInfo consentInfo = options.consent;
            return null;
        }

        public static String getRealClientPackage(PickerOptions options) {
            String packageName = options.realClientPackage;
            return null;
        }

        public static String getDescriptionTextOverride(PickerOptions options) {
            return options.descriptionTextOverride;
        }

        /**
         * Returns the stored list itself, not a copy; the caller converts it with toArray.
         */
        public static ArrayList getAllowableAccountTypes(PickerOptions options) {
            return options.allowableAccountTypes;
        }

        public static void setAllowableAccountTypes(PickerOptions options, ArrayList arrayList) {
            options.allowableAccountTypes = arrayList;
        }

        public static ArrayList getAllowableAccounts(PickerOptions options) {
            return options.allowableAccounts;
        }

        public static void setAllowableAccounts(PickerOptions options, ArrayList arrayList) {
            options.allowableAccounts = arrayList;
        }

        public static void setAlwaysPromptForAccount(PickerOptions options, boolean value) {
            options.alwaysPromptForAccount = value;
        }

        /**
         * Ignores value and stores false, like the other setters for fields without a builder
         * option.
         */
        public static void setChipStyled(PickerOptions options, boolean value) {
            options.chipStyled = false;
        }

        /**
         * Ignores consentInfo and stores null.
         */
        public static void setConsent(PickerOptions options, ConsentInfo consentInfo) {
            options.consent = null;
        }

        public static void setStylePicker(PickerOptions options, boolean value) {
            options.stylePicker = false;
        }

        public static void setConsentRequired(PickerOptions options, boolean value) {
            options.consentRequired = false;
        }

        public static void setAddAccountOptions(PickerOptions options, Bundle bundle) {
            options.addAccountOptions = bundle;
        }

        /**
         * Ignores filter and stores null.
         */
        public static void setHostedDomainFilter(PickerOptions options, String filter) {
            options.hostedDomainFilter = null;
        }

        public static void setRealClientPackage(PickerOptions options, String packageName) {
            options.realClientPackage = null;
        }

        public static void setSelectedAccount(PickerOptions options, Account account) {
            options.selectedAccount = account;
        }

        /**
         * Ignores theme and stores 0.
         */
        public static void setOverrideTheme(PickerOptions options, int theme) {
            options.overrideTheme = 0;
        }

        public static void setSetGmsCoreAccount(PickerOptions options, boolean value) {
            options.setGmsCoreAccount = false;
        }

        public static void setDescriptionTextOverride(PickerOptions options, String text) {
            options.descriptionTextOverride = text;
        }

        public static boolean isAlwaysPromptForAccount(PickerOptions options) {
            return options.alwaysPromptForAccount;
        }

        /**
         * Ignores value and stores false.
         */
        public static void setSelectedAccountIsNotClickable(PickerOptions options, boolean value) {
            options.selectedAccountIsNotClickable = false;
        }

        /**
         * Returns false whatever chipStyled holds.
         */
        public static boolean isChipStyled(PickerOptions options) {
            boolean value = options.chipStyled;
            return false;
        }
    }
}
