package app.terms

// 이용 약관 조회, 동의 호출 시 옵션으로 사용될 콜백 부모
internal interface TermsCallbackBase
