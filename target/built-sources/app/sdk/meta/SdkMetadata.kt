package app.sdk.meta
