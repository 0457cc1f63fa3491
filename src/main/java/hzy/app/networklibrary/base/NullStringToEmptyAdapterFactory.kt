/*
 * A Gson factory that hands out one shared adapter for String fields only. It reads JSON null as
 * "" and a JSON boolean as "true" or "false". Other tokens go through nextString, which also
 * returns numbers as their text. Returning null for other types leaves them to Gson's usual
 * adapters.
 */
package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson：返回里为 null 的字符串读成 ""
 */
class NullStringToEmptyAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != String::class.java) return null
        @Suppress("UNCHECKED_CAST")
        return NullStringToEmptyAdapter as TypeAdapter<T>
    }

    private object NullStringToEmptyAdapter : TypeAdapter<String>() {
        override fun read(reader: JsonReader): String = when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                ""
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            else -> reader.nextString()
        }

        override fun write(writer: JsonWriter, value: String?) {
            // Writing is unchanged: a null value is written as JSON null.
            writer.value(value)
        }
    }
}
