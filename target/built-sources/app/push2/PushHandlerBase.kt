package app.push2

/**
 * Empty marker shared by push handlers such as PushInitHandler; it declares no callbacks itself.
 */
interface PushHandlerBase
