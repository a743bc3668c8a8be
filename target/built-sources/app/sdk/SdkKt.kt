package app.sdk
