package seeme.watermark;

/**
 * A named watermark definition. The wml ("watermark language") is one of <code>file:&lt;path&gt;</code>,
 * <code>resource:&lt;classpath&gt;</code>, <code>text[font=..;color=0x..]:&lt;text&gt;</code>,
 * <code>mapped:&lt;id&gt;</code> or <code>empty</code>.
 */
public class WatermarkDescriptor {

	private String itsId;

	private String itsName;

	private String itsWml;

	public String getId() {
		return itsId;
	}

	public void setId(String aId) {
		itsId = aId;
	}

	public String getName() {
		return itsName;
	}

	public void setName(String aName) {
		itsName = aName;
	}

	public String getWml() {
		return itsWml;
	}

	public void setWml(String aWml) {
		itsWml = aWml;
	}

	/**
	 * @return the name, for lists and combo boxes
	 */
	@Override
	public String toString() {
		return itsName;
	}
}
