package gamebase.adapter.toastpush

class ToastPushAdapterMarker
