package com.cynovio.android.iap.google.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Class that defines legacy purchase database.
 */
public class LegacyPurchaseDatabase extends SQLiteOpenHelper {
    /**
     * onCreate and onUpgrade do nothing. Raising this number changes no schema, and the table
     * exists only after createTable has run.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String LOG_TAG = "LegacyGoogleDatabase";
    /**
     * This file name is reused by queryPurchases to test for the file and by dropDatabase to
     * delete it.
     */
    private static final String DATABASE_NAME = "mobill.db";
    private static final String TABLE_NAME = "purchaseLog";

    private static final String COLUMN_PRIMARY_KEY = "primarykey";
    private static final String COLUMN_PAYMENT_SEQ = "paymentseq";
    private static final String COLUMN_RECEIPT = "receipt";
    private static final String COLUMN_SIGNATURE = "signature";
    private static final String COLUMN_MARKET_ITEM_ID = "marketitemid";
    private static final String COLUMN_USER_IDENTIFIER = "useridentifier";
    private static final String COLUMN_MARKET_TYPE = "markettype";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_PURCHASE_TIME = "purchasetime";

    private final Context context;

    /**
     * Instantiates a {@link LegacyPurchaseDatabase}.
     *
     * @param context the application context
     */
    public LegacyPurchaseDatabase(@NonNull Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private void logDebug(@NonNull String msg) {
        Log.d(LOG_TAG, msg);
    }

    private void logInfo(@NonNull String msg) {
        Log.i(LOG_TAG, msg);
    }

    /**
     * Returns the new row id, or -1 if the database cannot be opened or the insert throws.
     */
    public long insertPurchase(@NonNull String paymentSeq, @NonNull String receipt, @NonNull String signature, @NonNull String marketItemId, @NonNull String userIdentifier,
                               @NonNull String marketType, @NonNull String status, @NonNull String purchaseTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PAYMENT_SEQ, paymentSeq);
        values.put(COLUMN_RECEIPT, receipt);
        values.put(COLUMN_SIGNATURE, signature);
        values.put(COLUMN_MARKET_ITEM_ID, marketItemId);
        values.put(COLUMN_USER_IDENTIFIER, userIdentifier);
        values.put(COLUMN_MARKET_TYPE, marketType);
        values.put(COLUMN_STATUS, status);
        values.put(COLUMN_PURCHASE_TIME, purchaseTime);

        long result = -1;
        SQLiteDatabase database = null;
        try {
            // If this throws, database stays null, so the finally block never ends a transaction
            // that was not begun.
            database = getWritableDatabase();
            if (database == null) {
                return result;
            }

            database.beginTransaction();
            // insertOrThrow is used so that a failure lands in the catch block. Ending the
            // transaction without marking it successful then rolls back the insert.
            result = database.insertOrThrow(TABLE_NAME, null, values);
            database.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * onCreate does not create the table, so this must run before insertPurchase or
     * deletePurchase. "if not exists" lets it run again safely.
     */
    public boolean createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists");
        sb.append(" ");
        sb.append(TABLE_NAME);
        sb.append(" ");
        sb.append("(");
        sb.append(" ");

        sb.append(COLUMN_PRIMARY_KEY);
        sb.append(" ");
        sb.append("INTEGER");
        sb.append(" ");
        sb.append("PRIMARY KEY AUTOINCREMENT");
        sb.append(", ");

        sb.append(COLUMN_PAYMENT_SEQ);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        sb.append(COLUMN_RECEIPT);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        sb.append(COLUMN_SIGNATURE);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        sb.append(COLUMN_MARKET_ITEM_ID);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        sb.append(COLUMN_USER_IDENTIFIER);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        sb.append(COLUMN_MARKET_TYPE);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        sb.append(COLUMN_STATUS);
        sb.append(" ");
        sb.append("varchar");
        sb.append(", ");

        // Declared INTEGER, while insertPurchase binds a String. SQLite's column affinity stores
        // numeric text as an integer.
        sb.append(COLUMN_PURCHASE_TIME);
        sb.append(" ");
        sb.append("INTEGER");

        sb.append(");");

        logDebug(String.format("QUERY=%s", sb.toString()));
        try {
            SQLiteDatabase database = getWritableDatabase();
            if (database == null) {
                return false;
            }
            database.execSQL(sb.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the table and then deletes the whole database file. A later queryPurchases finds no
     * file and returns null.
     */
    public boolean dropDatabase(@NonNull Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS");
        sb.append(" ");
        sb.append(TABLE_NAME);

        logDebug(String.format("QUERY=%s", sb.toString()));
        try {
            SQLiteDatabase database = getWritableDatabase();
            if (database == null) {
                return false;
            }
            database.execSQL(sb.toString());
            context.deleteDatabase(DATABASE_NAME);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true even when no row matches, because execSQL reports no affected-row count.
     */
    public boolean deletePurchase(@NonNull String paymentSeq) {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM");
        sb.append(" ");
        sb.append(TABLE_NAME);
        sb.append(" ");
        sb.append("WHERE");
        sb.append(" ");
        sb.append(COLUMN_PAYMENT_SEQ);
        sb.append("=");
        sb.append("?");

        logDebug(String.format("QUERY=%s", sb.toString()));

        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            if (database == null) {
                return false;
            }

            database.beginTransaction();
            // The payment sequence is bound as an argument, not concatenated into the query.
            database.execSQL(sb.toString(), new Object[]{paymentSeq});
            database.setTransactionSuccessful();

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }

    /**
     * 결제 정보 목록을 쿼리한다.
     *
     * @return 결제 정보 목록
     */
    @Nullable
    public List<PurchaseRecord> queryPurchases() {
        // Checked before opening, because getReadableDatabase would otherwise create an empty
        // database file. A missing file gives null, while an existing but empty table gives an
        // empty list.
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file == null || !file.exists()) {
            Log.d(LOG_TAG, "Database file not exists.");
            return null;
        }

        String sql = String.format("SELECT * FROM %s", TABLE_NAME);
        logDebug(String.format("QUERY=%s", sql));

        List<PurchaseRecord> purchaseRecords = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                return null;
            }

            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }

            // A row is kept only when paymentSeq, receipt and signature are all non-empty. A
            // receipt that Purchase cannot parse as JSON skips just that row.
            while (cursor.moveToNext()) {
                try {
                    int receiptIdx = cursor.getColumnIndex(COLUMN_RECEIPT);
                    int paymentSeqIdx = cursor.getColumnIndex(COLUMN_PAYMENT_SEQ);
                    int signatureIdx = cursor.getColumnIndex(COLUMN_SIGNATURE);
                    if (receiptIdx == -1 || paymentSeqIdx == -1 || signatureIdx == -1) {
                        continue;
                    }

                    String paymentSeq = cursor.getString(paymentSeqIdx);
                    String receipt = cursor.getString(receiptIdx);
                    String signature = cursor.getString(signatureIdx);
                    if (!TextUtils.isEmpty(paymentSeq) && !TextUtils.isEmpty(receipt) && !TextUtils.isEmpty(signature)) {
                        Purchase purchase = new Purchase(receipt, signature);
                        purchaseRecords.add(new PurchaseRecord(paymentSeq, purchase));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return purchaseRecords;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return purchaseRecords;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        logInfo("[" + LOG_TAG + "] onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        logInfo("[" + LOG_TAG + "] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }

    /**
     * Class that defines a database record for purchase.
     */
    public static class PurchaseRecord {
        @NonNull
        private final String paymentSeq;
        @NonNull
        private final Purchase purchase;

        PurchaseRecord(@NonNull String paymentSeq, @NonNull Purchase purchase) {
            this.paymentSeq = paymentSeq;
            this.purchase = purchase;
        }

        @NonNull
        public String getPaymentSeq() {
            return paymentSeq;
        }

        @NonNull
        public Purchase getPurchase() {
            return purchase;
        }
    }
}
