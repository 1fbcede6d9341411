package jp.co.prineza.myschedule.dto;

/**
 * システム設定データ。<br/>
 * システム運用上必要な設定値全般を保存。
 */
public class SysSetteiDto {

	/** 文字サイズ */
	private int fontSize = 0;

	/** アプリロック 0:不使用 1:使用 */
	private int appLock = 0;

	/** パスワード入力済みかどうか 0:否 1:可 */
	private int passwordEntered = 0;

	/** WEBID */
	private String webUserid = "";

	/** 端末カレンダー連携 */
	private int calRenkei = 0;

	/** 連携カレンダー名 */
	private String calName = "";

	/** 自動同期時間 */
	private int autosync = 15;

	/** 上位システムログイン用ID */
	private String luncheonLoginId = "";

	/** デバイスID */
	private String deviceId = "";

	/**
	 * 文字サイズ
	 * @return fontSize
	 */
	public int getFontSize() {
		return this.fontSize;
	}

	/**
	 * 文字サイズ
	 * @param fontSize セットする fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * アプリロック 0:不使用 1:使用
	 * @return appLock
	 */
	public int getAppLock() {
		return this.appLock;
	}

	/**
	 * アプリロック 0:不使用 1:使用
	 * @param appLock セットする appLock
	 */
	public void setAppLock(int appLock) {
		this.appLock = appLock;
	}

	/**
	 * パスワード入力済みかどうか 0:否 1:可
	 * @return  passwordEntered
	 */
	public int getPasswordEntered() {
		return this.passwordEntered;
	}

	/**
	 * パスワード入力済みかどうか 0:否 1:可
	 * @param passwordEntered セットする passwordEntered
	 */
	public void setPasswordEntered(int passwordEntered) {
		this.passwordEntered = passwordEntered;
	}

	/**
	 * WEBID
	 * @return webUserid
	 */
	public String getWebUserid() {
		return this.webUserid;
	}

	/**
	 * WEBID
	 * @param webUserid セットする webUserid
	 */
	public void setWebUserid(String webUserid) {
		this.webUserid = webUserid;
	}

	/**
	 * 端末カレンダー連携
	 * @return calRenkei
	 */
	public int getCalRenkei() {
		return this.calRenkei;
	}

	/**
	 * 端末カレンダー連携
	 * @param calRenkei セットする calRenkei
	 */
	public void setCalRenkei(int calRenkei) {
		this.calRenkei = calRenkei;
	}

	/**
	 * 連携カレンダー名
	 * @return calName
	 */
	public String getCalName() {
		return this.calName;
	}

	/**
	 * 連携カレンダー名
	 * @param calName セットする calName
	 */
	public void setCalName(String calName) {
		this.calName = calName;
	}

	/**
	 * 上位システムログイン用ID
	 * @return luncheonLoginId
	 */
	public String getLuncheonLoginId() {
		return this.luncheonLoginId;
	}

	/**
	 * 上位システムログイン用ID
	 * @param luncheonLoginId セットする luncheonLoginId
	 */
	public void setLuncheonLoginId(String luncheonLoginId) {
		this.luncheonLoginId = luncheonLoginId;
	}

	/**
	 * デバイスID
	 * @return deviceId
	 */
	public String getDeviceId() {
		return this.deviceId;
	}

	/**
	 * デバイスID
	 * @param deviceId セットする deviceId
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 自動同期時間
	 * @return autosync
	 */
	public int getAutosync() {
		return autosync;
	}

	/**
	 * 自動同期時間
	 * @param autosync セットする autosync
	 */
	public void setAutosync(int autosync) {
		this.autosync = autosync;
	}

}
