package app.auth.appleid
