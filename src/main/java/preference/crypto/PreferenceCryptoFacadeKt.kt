package preference.crypto
