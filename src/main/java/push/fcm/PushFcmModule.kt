package push.fcm
