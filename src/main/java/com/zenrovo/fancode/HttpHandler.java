/*
 * Sends one HTTP request per call and returns the reply body as text, using GET with or without an
 * Authorization header, or POST, PUT or PATCH with a JSON body. The body-sending methods share one
 * sequence: set the method and headers, fix the body length, connect, write and flush, then read
 * the status and pick the error stream for 4xx or the input stream otherwise. Every path that gets
 * a stream ends in convertStreamToString, which reads and closes it. Calls share no state; each
 * opens its own connection.
 */
package com.zenrovo.fancode;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;

/**
 * Blocking HTTP helpers built on HttpURLConnection; every call runs on the calling thread, so
 * callers must keep them off the main thread. Each method returns the body as text with a trailing
 * newline per line, or null on GET failure and "" on a failed POST, PUT or PATCH.
 */
public class HttpHandler {
	/**
	 * Log tag for the GET methods' failure messages; the body-sending methods print stack traces
	 * instead.
	 */
	private static final String TAG = HttpHandler.class.getSimpleName();

	public HttpHandler() {
	}

	/**
	 * A status of 400 or above makes getInputStream throw, so an error reply lands in a catch and
	 * yields null rather than its body. The narrower catches come first because
	 * MalformedURLException and ProtocolException are both IOExceptions. The final Exception catch
	 * also covers a URL whose connection is not an HttpURLConnection, where the cast fails.
	 */
	public static String getStream(String url) {

		try {

			URL urlobj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("GET");

			// The tag is built from the method, giving "GET url".
			Log.i(con.getRequestMethod() + " url", url);

			return convertStreamToString(new BufferedInputStream(con.getInputStream()));
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException: " + e.getMessage());
		} catch (ProtocolException e) {
			Log.e(TAG, "ProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return null;
	}

	public static String getStreamToken(String url, String token_value) {

		try {
			URL urlobj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("GET");

			Log.i(con.getRequestMethod() + " url", url);

			// Set before getInputStream, which is what sends the request; token_value goes out
			// verbatim, so it must carry any scheme prefix the server expects.
			con.setRequestProperty("Authorization", token_value);

			return convertStreamToString(new BufferedInputStream(con.getInputStream()));
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException: " + e.getMessage());
		} catch (ProtocolException e) {
			Log.e(TAG, "ProtocolException: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * A 4xx reply returns its error body at once. For other statuses the input stream is read
	 * after the try; a 5xx makes getInputStream throw, so the result is "".
	 */
	public static String postStream(String url, String JsonString) {
		URL urlobj = null;
		HttpURLConnection con = null;
		InputStream is = null;
		Log.i("request", JsonString);
		try {
			urlobj = new URL(url);
			con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("POST");

			Log.i(con.getRequestMethod() + " url", url);

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Content-type", "application/json");
			// Fixed-length mode needs the exact byte count before connecting. The length and the
			// write both use getBytes() with the default charset, so they agree: "{\"a\":1}" is 7
			// bytes in both places. A different count would make the write or the request fail.
			con.setFixedLengthStreamingMode(JsonString.getBytes().length);

			//send the POST out
			try {
				con.connect();
			} catch (Exception connectException) {
				// Any connect failure becomes a SocketException, which is an IOException, so the
				// outer catch handles it and the method returns "".
				throw new SocketException();
			}

			OutputStream out = new BufferedOutputStream(con.getOutputStream());
			out.write(JsonString.getBytes());
			out.flush();

			// Waits for the server's reply to the flushed body; the status decides which stream is
			// read.
			int status = con.getResponseCode();

			Log.i("status", Integer.toString(status));
			//if there's an error get error stream
			if (status >= 400 && status < 500) {

				is = con.getErrorStream();
				Log.i("came", "came in here");
				// getErrorStream is null when the reply has no body, which reads as "". A 404 with
				// body {"msg":"x"} returns {"msg":"x"} followed by '\n'.
				String error = convertStreamToString(is);
				Log.i("error", error);
				return error;
			} else {

				is = con.getInputStream();
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			// Printed only; the caller gets no exception.
			e.printStackTrace();
		}

		// If an IOException was caught, is is still null here and the response is "".
		return convertStreamToString(is);
	}

	/**
	 * Same flow and results as postStream, plus an Authorization header. Headers have to be set
	 * before connect, because the connection rejects them once it is open.
	 */
	public static String postStreamToken(String url, String JsonString, String token_value) {
		URL urlobj = null;
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			urlobj = new URL(url);
			con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("POST");
			Log.i("request", JsonString);
			Log.i(con.getRequestMethod() + " url", url);

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Authorization", token_value);
			con.setRequestProperty("Content-type", "application/json");
			con.setFixedLengthStreamingMode(JsonString.getBytes().length);

			//send the POST out
			try {
				con.connect();
			} catch (Exception connectException) {
				throw new SocketException();
			}

			OutputStream out = new BufferedOutputStream(con.getOutputStream());
			out.write(JsonString.getBytes());
			out.flush();

			int status = con.getResponseCode();

			Log.i("status", Integer.toString(status));
			//if there's an error get error stream
			if (status >= 400 && status < 500) {

				is = con.getErrorStream();
				Log.i("came", "came in here");
				String error = convertStreamToString(is);
				Log.i("error", error);
				return error;
			} else {

				is = con.getInputStream();
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertStreamToString(is);
	}

	/**
	 * PUT variant of postStreamToken; same status handling, and "" after an IOException.
	 */
	public static String putStreamToken(String url, String JsonString, String token_value) {
		URL urlobj = null;
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			urlobj = new URL(url);
			con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("PUT");
			Log.i("request", JsonString);
			Log.i(con.getRequestMethod() + " url", url);

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Authorization", token_value);
			con.setRequestProperty("Content-type", "application/json");
			con.setFixedLengthStreamingMode(JsonString.getBytes().length);

			//send the PUT out
			try {
				// connect must follow every setRequestProperty and streaming-mode call, since the
				// request headers are fixed from here on.
				con.connect();
			} catch (Exception connectException) {
				throw new SocketException();
			}

			OutputStream out = new BufferedOutputStream(con.getOutputStream());
			out.write(JsonString.getBytes());
			out.flush();

			int status = con.getResponseCode();

			Log.i("status", Integer.toString(status));
			//if there's an error get error stream
			if (status >= 400 && status < 500) {

				is = con.getErrorStream();
				Log.i("came", "came in here");
				String error = convertStreamToString(is);
				Log.i("error", error);
				return error;
			} else {

				is = con.getInputStream();
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertStreamToString(is);
	}


	/**
	 * PUT without an Authorization header; otherwise the same sequence and results as
	 * putStreamToken.
	 */
	public static String putStream(String url, String JsonString) {
		URL urlobj = null;
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			urlobj = new URL(url);
			con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("PUT");
			Log.i("request", JsonString);
			Log.i(con.getRequestMethod() + " url", url);

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Content-type", "application/json");
			con.setFixedLengthStreamingMode(JsonString.getBytes().length);

			//send the PUT out
			try {
				con.connect();
			} catch (Exception connectException) {
				throw new SocketException();
			}

			OutputStream out = new BufferedOutputStream(con.getOutputStream());
			out.write(JsonString.getBytes());
			out.flush();

			int status = con.getResponseCode();

			Log.i("status", Integer.toString(status));
			//if there's an error get error stream
			if (status >= 400 && status < 500) {

				is = con.getErrorStream();
				Log.i("came", "came in here");
				String error = convertStreamToString(is);
				Log.i("error", error);
				// The 4xx body is returned here, before the input stream is ever requested.
				return error;
			} else {

				is = con.getInputStream();
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertStreamToString(is);
	}

	/**
	 * PATCH with an Authorization header; same sequence and results as postStreamToken.
	 */
	public static String patchStreamToken(String url, String JsonString, String token_value) {
		URL urlobj = null;
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			urlobj = new URL(url);
			con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("PATCH");
			Log.i("request", JsonString);
			Log.i(con.getRequestMethod() + " url", url);

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Authorization", token_value);
			con.setRequestProperty("Content-type", "application/json");
			con.setFixedLengthStreamingMode(JsonString.getBytes().length);

			//send the PATCH out
			try {
				con.connect();
			} catch (Exception connectException) {
				throw new SocketException();
			}

			OutputStream out = new BufferedOutputStream(con.getOutputStream());
			out.write(JsonString.getBytes());
			out.flush();

			int status = con.getResponseCode();

			Log.i("status", Integer.toString(status));
			//if there's an error get error stream
			if (status >= 400 && status < 500) {

				is = con.getErrorStream();
				Log.i("came", "came in here");
				String error = convertStreamToString(is);
				Log.i("error", error);
				return error;
			} else {

				is = con.getInputStream();
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertStreamToString(is);
	}


	/**
	 * PATCH without an Authorization header; same sequence and results as postStream.
	 */
	public static String patchStream(String url, String JsonString) {
		URL urlobj = null;
		HttpURLConnection con = null;
		InputStream is = null;

		try {
			urlobj = new URL(url);
			con = (HttpURLConnection) urlobj.openConnection();
			con.setRequestMethod("PATCH");
			Log.i("request", JsonString);
			Log.i(con.getRequestMethod() + " url", url);

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Content-type", "application/json");
			con.setFixedLengthStreamingMode(JsonString.getBytes().length);

			//send the PATCH out
			try {
				con.connect();
			} catch (Exception connectException) {
				throw new SocketException();
			}

			OutputStream out = new BufferedOutputStream(con.getOutputStream());
			out.write(JsonString.getBytes());
			out.flush();

			int status = con.getResponseCode();

			Log.i("status", Integer.toString(status));
			//if there's an error get error stream
			if (status >= 400 && status < 500) {

				is = con.getErrorStream();
				Log.i("came", "came in here");
				String error = convertStreamToString(is);
				Log.i("error", error);
				return error;
			} else {

				is = con.getInputStream();
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return convertStreamToString(is);
	}


	/**
	 * Reads the stream line by line with the default charset and closes it; line breaks are
	 * normalised to '\n' and a final newline is always appended, so "a\r\nb" becomes "a\nb\n". An
	 * empty or null stream yields "".
	 */
	public static String convertStreamToString(InputStream is) {

		// No stream (a failed request, or an error reply without a body) reads as no text.
		if (is == null) {
			return "";
		}
		// InputStreamReader uses the platform default charset, the same one getBytes() uses for
		// request bodies.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine strips "\n", "\r" or "\r\n", and the loop appends '\n' after each line, the
			// last one included.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			// A read failure keeps the lines read so far, and they are returned.
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the stream even after a read failure.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The whole body is logged at error level under "response" on every call.
		Log.e("response", sb.toString());



		return sb.toString();
	}



}
