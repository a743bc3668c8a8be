package com.pridalio.android.gamebase.toastlogger.data

import app.util.Preconditions
import com.cynovio.android.logger.Log
import com.pridalio.android.gamebase.base.JsonUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * ToastLogger를 데이터를 전송하기 위한 단위이다.
 * 생성된 [LogEntry] 데이터로 ToastLogger에서 전송할 수 있다
 */
class LogEntry {
    /**
     * Holds the fixed keys set in both constructors; the typed getters below cast values
     * unchecked, so a value put here under another type fails on read.
     */
    private val mData = HashMap<String, Any?>()
    private var mUserField: MutableMap<String, Any>? = null

    private constructor(builder: Builder) {
        with(mData) {
            put("logType", builder.mLogType)
            put("logLevel", builder.mLogLevel)
            put("body", builder.mLogMessage)
            // Stamped when the entry is built, not when the builder is created; two builds from
            // one builder get separate times.
            put("createTime", System.currentTimeMillis())
            put("transactionID", builder.mTransactionId)
        }
        // This shares the builder's map rather than copying it, so a later setUserField or
        // setUserFields on the same builder also changes this entry.
        mUserField = builder.mUserField
    }

    constructor(log: Log) {
        with(mData) {
            put("logType", log.logType)
            put("logLevel", log.level.toGbLogLevel())
            put("body", log.body)
            put("createTime", System.currentTimeMillis())
            put("transactionID", log.transactionId)
        }
        mUserField = log.userFields
    }

    internal val allData: Map<String, Any?>
        get() = mData

    /* ======================================================== */
    /* Log */
    /* ======================================================== */
    /**
     * 로그 타입을 반환한다.
     */
    val logType: String
        get() = mData["logType"] as String

    /**
     * 로그 레벨을 반환한다.
     */
    val logLevel: LogLevel
        get() = mData["logLevel"] as LogLevel

    /**
     * 로그 데이터를 반환한다.
     */
    val logMessage: String
        get() = mData["body"] as String

    /**
     * 로그를 생성한 시간을 반환한다.
     */
    val createTime: Long
        get() = mData["createTime"] as Long

    /**
     * 로그 트랜젝션 아이디를 반환한다.
     */
    val transactionId: String
        get() = mData["transactionID"] as String

    /* ======================================================== */
    /* Custom Field */
    /* ======================================================== */
    /**
     * 로그의 유저 정의 필드
     */
    var userFields: Map<String, Any>?
        /**
         * User Field의 맵 객체를 반환한다.
         *
         * @return User Field 맵 객체
         */
        get() = mUserField
        /**
         * User Field를 설정한다.
         *
         * @param fields User field 객체
         */
        set(fields) {
            // Null or empty input leaves the fields unchanged, so assigning null never clears
            // them. Otherwise the input is merged, and equal keys are overwritten.
            if (fields != null && !fields.isEmpty()) {
                if (mUserField == null) {
                    mUserField = HashMap()
                }
                mUserField!!.putAll(fields)
            }
        }

    /* ======================================================== */
    /* Simple Method */
    /* ======================================================== */
    internal fun getData(key: String): Any? {
        return mData[key]
    }

    /**
     * 필드에 있는 User Field 데이터를 반환한다.
     *
     * @param key 커스텀 필드 키
     * @return 커스터 필드 데이터
     */
    fun getUserField(key: String?): Any? {
        // A null key returns null without a lookup.
        return if (mUserField != null && key != null) mUserField!![key] else null
    }

    /**
     * User Field를 개별로 설정한다.
     *
     * @param key   User Field 키
     * @param value User Field 값
     */
    fun setUserField(key: String?, value: Any?) {
        // A null key or value is ignored, so no null is ever stored in the user fields.
        if (key == null) return
        if (value == null) return
        if (mUserField == null) {
            mUserField = HashMap()
        }
        mUserField!![key] = value
    }

    /* ======================================================== */
    /* Override Method */
    /* ======================================================== */
    /**
     * 로그 정보를 텍스트 형태로 반환한다.
     *
     * @return 로그 텍스트
     */
    override fun toString(): String {
        return try {
            // putOpt drops the key when the value is null, so the output has no "userFields" entry
            // until a field has been set.
            val userField: JSONObject? =
                mUserField?.let {
                    JsonUtil.toJSONObject(it) as JSONObject
                }
            // The log level is stored as an enum and is replaced here by its name; the JSON is
            // indented by 2 spaces.
            JSONObject(mData)
                .putOpt("logLevel", logLevel.name)
                .putOpt("userFields", userField)
                .toString(2)
        } catch (e: JSONException) {
            // On a JSON failure it returns the default object text instead.
            e.printStackTrace()
            super.toString()
        }
    }

    companion object {
        /* ======================================================== */
        /* Builder Methods */
        /* ======================================================== */
        /**
         * 새로운 [LogEntry] 생성자 객체를 반환시킨다.
         *
         * @return LogEntry 의 생성자
         */
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    /* ======================================================== */
    /* Builder Class */
    /* ======================================================== */
    /**
     * [LogEntry]의 빌더
     */
    class Builder {
        /**
         * 서버 전송을 위한 로그 타입을 반환한다.
         */
        var mLogType: String? = "NORMAL"

        /**
         * 서버 전송을 위한 로그 레벨을 반환한다.
         */
        var mLogLevel: LogLevel? = CynoVioLogLevel.NONE.toGbLogLevel()

        /**
         * 서버 전송을 위한 로그 메시지를 반환한다.
         */
        var mLogMessage: String? = ""

        /**
         * 서버 전송을 위한 로그 트랜젝션 아이디를 반환한다.
         */
        var mTransactionId: String? = UUID.randomUUID().toString()

        /**
         * 서버 전송을 위한 로그 필드 추가 정보를 반환한다.
         */
        var mUserField: MutableMap<String, Any>? = null

        /**
         * [LogEntry] 객체를 생성한다.
         *
         * Log entry에 설정된 로그, 트랜젝션아이디 등의 정보가
         * 누락시 예외를 발생시킨다.
         *
         * @return  로그 객체를 생성한다
         */
        fun build(): LogEntry {
            // The fields are public vars and can be set to null directly without going through the
            // setters, so the defaults alone do not guarantee these checks pass.
            Preconditions.checkNotEmpty(mLogType, "Log type cannot be null or empty.")
            Preconditions.checkNotNull(mLogLevel, "Log level cannot be null.")
            Preconditions.checkNotNull(mLogMessage, "Log message cannot be null.")
            Preconditions.checkNotEmpty(mTransactionId, "Log transaction id cannot be null or empty.")
            return LogEntry(this)
        }

        /**
         * 서버 전송을 위한 로그 타입을 설정한다.
         *
         * @return 빌더 자신
         */
        fun setLogType(type: String?): Builder {
            // An empty or null type keeps the previous value, which starts as "NORMAL".
            if (type != null && type.isNotEmpty()) {
                mLogType = type
            }
            return this
        }

        /**
         * 서버 전송을 위한 로그 레벨을 설정을 설정한다.
         *
         * @return 빌더 자신
         */
        fun setLogLevel(level: LogLevel?): Builder {
            if (level != null) {
                mLogLevel = level
            }
            return this
        }

        /**
         * 서버 전송을 위한 로그 메시지를 설정한다.
         *
         * @return 빌더 자신
         */
        fun setLogMessage(message: String?): Builder {
            if (message != null) {
                mLogMessage = message
            }
            return this
        }

        /**
         * 서버 전송을 위한 로그 트렌젝션 아이디를 설정한다.
         *
         * @return 빌더 자신
         */
        fun setTransactionId(transactionId: String?): Builder {
            if (transactionId != null && transactionId.isNotEmpty()) {
                mTransactionId = transactionId
            }
            return this
        }

        /**
         * 로그 데이터와 함께 서버에 전송하기 위한 추가 필드 설정을 한다.
         *
         * @param fields 서버에 전송할 추가 필드 정보
         * @return 빌더 자신
         */
        fun setUserFields(fields: Map<String, Any>?): Builder {
            // The input is merged into existing fields, not replaced.
            if (fields != null && fields.isNotEmpty()) {
                if (mUserField == null) {
                    mUserField = HashMap()
                }
                mUserField!!.putAll(fields)
            }
            return this
        }

        /**
         * 로그 데이터와 함께 서버에 전송하기 위한 추가 필드 설정을 한다.
         *
         * @param key   서버에 전송할 추가 필드 키
         * @param value 서버에 전송할 추가 필드 데이터
         * @return 빌더 자신
         */
        fun setUserField(key: String?, value: Any?): Builder {
            if (key == null) return this
            if (value == null) return this
            if (mUserField == null) {
                mUserField = HashMap()
            }
            mUserField!![key] = value
            return this
        }

    }

}
