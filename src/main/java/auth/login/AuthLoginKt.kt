package auth.login
