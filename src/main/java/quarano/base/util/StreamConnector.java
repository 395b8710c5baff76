package quarano.base.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 지정한 URL의 내용을 읽기 위한 BufferedReader를 반환한다.<br>
 * 
 * 별도의 Thread에서 접속을 수행하고, 호출측은 지정한 시간 동안 또는 wakeUp()될 때까지 대기한다.
 * 그 시간 내에 Reader가 준비되지 않으면 Exception이 발생한다.<br>
 */
public class StreamConnector {

	/** 접속 결과로 생성되는 Reader객체(입력스트림을 BufferedReader로 감싼 것). */
	private BufferedReader reader;

	/**
	 * Reader를 생성하는 과정에서 발생한 예외. (이 정보가 NULL이 아니면 에러가 발생한 것임.)
	 */
	private Exception errorInfo;

	/** Default Constructor */
	public StreamConnector() {
	}

	/**
	 * Reader를 닫는다. 이 메소드 호출 이후부터는 읽을 수 없음.
	 */
	public void closeReader() {
		try {
			if (reader != null) {
				reader.close();
				reader = null;
			}
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * 이 객체에서 대기중인 Thread 하나를 wake-up한다.
	 */
	public void wakeUp() {
		// Wakes the caller blocked in openReader once the worker has finished.
		synchronized (this) {
			notify();
		}
	}

	/**
	 * 지정된 URL스트링으로 Input Stream Reading하기 위한 Reader를 반환한다.<br>
	 * HTTP메소드를 지정하고자 하는 경우, <br>
	 * openReader(String prefixURL, Hashtable params, long timeout, String
	 * method)를 참고하도록 하시오.<br>
	 * 
	 * 지정된 시간내에 값 반환이 불가능한 경우,
	 * <b>Get contents interrupted by timeout(...)에러 발생</b>
	 * 
	 * @param url 접속을 위한 URL스트링을 설정한다.
	 * @param timeout 호출측에서 기다리는 시간값(밀리초 단위).
	 * @return BufferedReader
	 * @throws Exception 접속 중 발생한 예외 또는 Time Out이 된 경우.
	 * @see #getReader
	 */
	public BufferedReader openReader(String url, long timeout)
			throws Exception {
		// 내부 클래스에서 사용하기 위해 final로 둔다.
		final String _url = url;
		reader = null;
		errorInfo = null;

		// 별도 쓰레드에서 접속을 수행한다.
		Runnable timeCheckWrapper = new Runnable() {
			public void run() {
				getReader(_url);

				wakeUp();
			}
		};
		// The worker is not stopped on timeout and may still set reader or errorInfo later.
		Thread timeCheckThread = new Thread(timeCheckWrapper);

		// 쓰레드가 끝나거나 timeout이 될 때까지 기다린다.
		synchronized (this) {
			// A timeout of 0 waits without limit. The worker is started while this monitor is
			// held, so its wakeUp() cannot run before this wait begins.
			timeCheckThread.start();
			wait(timeout);
		}

		// 응답 또는 Exception 처리
		if (errorInfo != null) {
			// 접속 중 발생한 에러
			throw errorInfo;
		} else if (reader == null) {
			// Timeout Error
			throw new Exception("Get contents interrupted by timeout("
					+ timeout + ").");
		}
		return reader;
	}

	/**
	 * 지정된 URL에 파라미터를 Query String으로 붙이고, 지정한 HTTP메소드로 호출하여 결과 스트림을 반환한다.<br>
	 * 지정된 시간내에 값 반환이 불가능한 경우,
	 * <b>Get contents interrupted by timeout(...)에러 발생</b>
	 * 
	 * @param prefixURL 호스트정보, 포트정보와 Uri정보를 가진 URL.
	 * @param params Query String으로 사용되는 Name-Value쌍이 저장된 Hashtable.
	 * @param timeout 호출측에서 기다리는 시간값(밀리초 단위).
	 * @param method HTTP Request의 Method.( GET / POST )
	 * @return BufferedReader
	 * @throws Exception 접속 중 발생한 예외 또는 Time Out이 된 경우.
	 */
	public BufferedReader openReader(final String prefixURL,
			final Hashtable params, final long timeout, final String method)
			throws Exception {
		// wrapper안에서 처리하기 위해서..
		final String _prefixURL = prefixURL;
		final Hashtable _params = params;
		final String _method = method;

		// 외부 클래스를 내부 클래스에서 사용하기 위함.
		final StreamConnector sc = this;
		reader = null;
		errorInfo = null;

		// 별도 쓰레드에서 접속을 수행한다.
		Runnable timeCheckWrapper = new Runnable() {
			public void run() {
				sc.getReader(_prefixURL, _params, _method);

				sc.wakeUp();
			}
		};
		Thread timeCheckThread = new Thread(timeCheckWrapper);
		// Same hand-off as the single-URL form: the worker fills reader or errorInfo and then
		// wakes this thread.

		// 쓰레드가 끝나거나 timeout이 될 때까지 기다린다.
		synchronized (this) {
			timeCheckThread.start();
			wait(timeout);
		}

		// 응답 또는 Exception 처리
		if (errorInfo != null) {
			// 접속 중 발생한 에러
			throw errorInfo;
		} else if (reader == null) {
			// Timeout Error
			throw new Exception("Get contents interrupted by timeout("
					+ timeout + ").");
		}
		return reader;
	}

	// 아래 메소드들은 openReader에서 생성한 별도 Thread에서 호출된다.

	/** 지정한 URL의 내용을 스트림형태로 가져옴. */
	private void getReader(String url) {
		try {
			// 접속
			URLConnection urlc = openConnection(url, true);

			// 입력 스트림 반환
			reader = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));

		} catch (Exception e) {
			// 호출측에서 처리하도록 기록한다.
			errorInfo = e;
		}
	}

	/** 파라미터를 붙인 URL에 지정한 HTTP메소드로 접속해서 스트림을 가져옴. */
	private void getReader(String prefixURL, Hashtable params, String method) {
		try {
			// 접속
			HttpURLConnection urlc = openHttpURLConnection(openConnection(
					genURL(prefixURL, params), true), method);

			// 입력 스트림 반환
			reader = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));

		} catch (Exception e) {
			// 호출측에서 처리하도록 기록한다.
			errorInfo = e;
		}
	}

	/**
	 * 지정한 URL스트링과 Cache 사용 여부를 지정하면 URLConnection객체를 반환함.
	 * 
	 * @param url 접속을 위한 URL스트링을 설정한다.
	 * @param useCache Cache를 사용할지 여부.
	 * @see java.net.URLConnection
	 */
	public URLConnection openConnection(String url, boolean useCache)
			throws Exception {
		URL targetURL = new URL(url); // URL Parsing은 여기서 ...

		URLConnection urlc = targetURL.openConnection();

		// 캐쉬여부를 설정함.
		urlc.setUseCaches(useCache);

		return urlc;
	}

	/**
	 * 지정한 URLConnection을 HttpURLConnection으로 Casting하고 요청 메소드를 설정함.<br>
	 * 
	 * @param urlc HTTP Connection이 아니면 Exception이 발생하게 됨.
	 * @param method HTTP요청메소드(GET/POST).
	 * @return HttpURLConnection
	 * @throws Exception HTTP Connection이 아닌 경우, 그리고 HTTP Method지정에서의 문제점.
	 */
	public HttpURLConnection openHttpURLConnection(URLConnection urlc,
			String method) throws Exception {
		// A non-HTTP URL fails here with ClassCastException, and an unsupported method makes
		// setRequestMethod throw ProtocolException.
		HttpURLConnection hurlc = (HttpURLConnection) urlc;
		hurlc.setRequestMethod(method);
		return hurlc;
	}

	/**
	 * 지정된 Name-Value쌍을 Query String형태로 조립해서 URL 뒤에 붙여 반환함.
	 * 
	 * @param prefixURL Protocol, Host및 Port의 정보를 가진 URI
	 * @param params Query String으로 사용되는 속성값(이름과 값은 URL-Encoding됨).
	 * @return Query String정보를 포함한 URL스트링
	 */
	private String genURL(String prefixURL, Hashtable params) throws Exception {
		// params must not be null. An empty table yields just the prefix without its trailing
		// slash.
		if (params == null) {
			throw new IllegalArgumentException("params has no elements");
		}

		StringBuffer url = new StringBuffer(prefixURL);// URL.

		// 맨 뒤의 /를 지운다.
		if (url.charAt(url.length() - 1) == '/') {
			url.deleteCharAt(url.length() - 1);
		}

		String paramName = null; // 변수명 지정.

		url.append("?");// 시작..
		Enumeration paramNames = params.keys(); // Parameter
		while (paramNames.hasMoreElements()) {
			// URL Encoding해서 String의 값을 추가함.
			url.append(URLEncoder.encode(paramName = paramNames.nextElement()
					.toString()));
			url.append("=");
			url.append(URLEncoder.encode(params.get(paramName).toString()));
			url.append("&");
		}
		// 맨뒤의 문자를 삭제한다.
		return url.substring(0, url.length() - 1);
	}

}
