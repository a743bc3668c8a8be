/*
 * Holds a transfer account's id and password in Account, and its type and expiry in Condition,
 * each reached only through getters. No class here has setters or a constructor with arguments, so
 * the package-private fields are filled from outside, such as by ValueObject's JSON reading.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The transfer key of a member (account id and password) and when it expires.
 */
public class TransferAccountInfo extends ValueObject {

    Account account;

    Condition condition;

    public Account getAccount() {
        return account;
    }

    public Condition getCondition() {
        return condition;
    }

    public static class Account {
        String id;
        String password;

        public String getId() {
            return id;
        }

        public String getPassword() {
            return password;
        }
    }

    public static class Condition {
        String transferAccountType;
        /**
         * A long that reads 0 when it was never set.
         */
        long expirationDate;

        public String getTransferAccountType() {
            return transferAccountType;
        }

        public long getExpirationDate() {
            return expirationDate;
        }
    }
}
