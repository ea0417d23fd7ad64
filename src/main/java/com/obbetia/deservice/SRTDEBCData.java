/*
 * Holds key/value pairs as bytes and encodes them as text in the form "@str:k1=v1;k2=v2;". The
 * buffer constructor decodes UTF-8 and parses that form, and toString and toByteArray produce it.
 * Typed getters parse the stored text and return empty, zero or false for missing keys. HashMap
 * order decides the order of pairs in the output.
 */
package com.obbetia.deservice;

import java.nio.charset.Charset;
import java.util.HashMap;

public class SRTDEBCData {

	/**
	 * Parsing removes this many leading characters without checking them, so a buffer must hold at
	 * least five characters; shorter input throws StringIndexOutOfBoundsException.
	 */
	final String StringPrefix = "@str:";

	private HashMap<String, byte[]> values;

	public SRTDEBCData()
	{
		values = new HashMap<String, byte[]>();
	}

	public SRTDEBCData(byte[] buf, int len)
	{
		String str = new String(buf, 0, len, Charset.forName("utf-8"));

		parseString(str);
	}

	// Parses "@str:key1=value1;key2=value2;" into the value map
	private void parseString(String string)
	{

		string = string.substring(StringPrefix.length());
		values = new HashMap<String, byte[]>();

		if (string != null)
		{
			String[] inputs = string.split(";");
			for (int i = 0; i < inputs.length; i++)
			{
				if (inputs[i].length() > 0)
				{
					// Only pairs with exactly one '=' and a non-empty value are kept:
					// "a=1;b=;c=x=y;" keeps only a, because "b=" splits to one part and "c=x=y" to
					// three.
					String[] input = inputs[i].split("=");
					// Values are encoded with the platform default charset, though the buffer was
					// decoded as UTF-8.
					if (input != null && input.length == 2)
						values.put(input[0], input[1].getBytes());
				}
			}
		}

	}

	public String getStringValue(String key)
	{

		if (!hasValue(key))
			return "";

		return new String(values.get(key));

	}

	public boolean hasValue(String key)
	{

		return values.containsKey(key);

	}

	public void removeValue(String key)
	{
		values.remove(key);
	}

	public int getIntValue(String key)
	{

		if (!hasValue(key))
			return 0;
		// A stored value that is not an integer throws NumberFormatException.
		return Integer.parseInt(getStringValue(key));

	}

	public boolean getBooleanValue(String key)
	{

		if (!hasValue(key))
			return false;
		// Only the exact text "true" counts as true.
		return getStringValue(key).equals("true");

	}

	public float getFloatValue(String key)
	{

		if (!hasValue(key))
			return 0;
		return Float.parseFloat(getStringValue(key));

	}

	public double getDoubleValue(String key)
	{

		if (!hasValue(key))
			return 0;
		return Double.parseDouble(getStringValue(key));

	}

	public void addValue(String key, String value)
	{

		values.put(key, value.getBytes());

	}

	public void addValue(String key, int value)
	{

		values.put(key, String.valueOf(value).getBytes());

	}

	public void addValue(String key, boolean value)
	{
		values.put(key, String.valueOf(value).getBytes());
	}

	public void addValue(String key, float value)
	{
		values.put(key, String.valueOf(value).getBytes());
	}

	public void addValue(String key, double value)
	{
		values.put(key, String.valueOf(value).getBytes());
	}

	@Override
	public String toString()
	{
		String retStr = "";
		String[] keys = new String[values.size()];
		values.keySet().toArray(keys);

		retStr += StringPrefix;
		for (int i = 0; i < keys.length; i++)
		{
			// Nothing is escaped, so a key or value that contains ';' or '=' will not parse back
			// the same.
			retStr += keys[i] + "=" + new String(values.get(keys[i])) + ";";
		}

		return retStr;
	}

	public byte[] toByteArray()
	{
		return toString().getBytes();
	}

}
