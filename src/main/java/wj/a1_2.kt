package wj

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

// The two BackgroundOperation contexts (the class keeps its obfuscated name)
object a1_2 {
    fun a(): CoroutineContext = Dispatchers.IO
    fun c(): CoroutineContext = Dispatchers.Main
}
