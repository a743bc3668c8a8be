package gamebase.adapter.toastpush

class ToastPushAdapterFacade
