package app.stringloader

const val DEFAULT_GAMEBASE_STRING = "-"
