package iap.adapter
