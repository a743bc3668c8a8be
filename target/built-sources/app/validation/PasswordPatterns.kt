package app.validation

/**
 * 영문 대소문자, 숫자, 특수문자로만 이루어진 패턴.
 */
const val REGEX_VALID_PASSWORD = "[a-zA-Z0-9!@#\$%^&*()_+\\-=~]*"
