package quarano.websvc;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import quarano.base.http.MultipartRequest;

/**
 * A caller's upload action: saves the file field FILE under target/websvc-upload and returns the
 * field NAME, the file's name and size and the saved content.
 */
public class SampleUploadAction extends Action {

	public HashMap execute(HashMap param) throws Exception {
		// as an encoding filter would
		getRequest().setCharacterEncoding("UTF-8");
		MultipartRequest req = (MultipartRequest) new WSParam(getRequest(), null).getRequest();
		File dir = new File("target/websvc-upload");
		String saved = req.upload("FILE", dir.getPath());
		HashMap row = new HashMap();
		row.put("NAME", req.getParameter("NAME"));
		row.put("FILE_NAME", req.getAttachFileName("FILE"));
		row.put("SIZE", String.valueOf(req.getAttachFileSize("FILE")));
		row.put("SAVED", new String(Files.readAllBytes(new File(dir, saved).toPath()), "UTF-8"));
		HashMap out = new HashMap();
		genOutputHash(out, new HashMap[] { row }, "FILE");
		return out;
	}

	public String getCodeValue(String code, String value) {
		return value;
	}
}
