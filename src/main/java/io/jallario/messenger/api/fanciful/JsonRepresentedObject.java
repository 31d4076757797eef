package io.jallario.messenger.api.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Any class inheriting this object is able to be represented by json data.
 */
interface JsonRepresentedObject
{
	///Represent this object as a json snippet written to the given writer
	void writeJson(JsonWriter json) throws IOException;
}
