package app.iap
