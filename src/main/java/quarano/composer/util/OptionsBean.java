/*
 * Reads and rewrites a per-site editor settings file holding one comma-separated line of four
 * values: border, border color and two toolbar flags. infoType "T" selects templateeditor.info,
 * and any other value selects pageeditor.info, both under <home>/tools/<siteId>. Each path must
 * resolve inside the tools folder before the file is opened, and the values read are kept in
 * fields for the getters.
 */
package quarano.composer.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import quarano.base.internal.SyncMgr;

public class OptionsBean extends ComposerUtil {

    private String border = null;
    private String borderColor = null;
    private String isToolBar = null;
    private String isToolDescBar = null;

    public String getBorder() {
        return border;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getIsToolBar() {
        return isToolBar;
    }

    public String getIsToolDescBar() {
        return isToolDescBar;
    }

    public OptionsBean() {
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first; a siteId of
     * "../x" resolves outside the folder and is rejected. The trailing separator stops a sibling
     * folder such as tools2 from passing the prefix test.
     */
    private static void checkInsideFolder(String baseDir, String path) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid site id");
        }
    }

    /**
     * 시스템 설정 정보 가져오기
     * @param siteId
     * @param infoType > P : PAGEEDITOR, T : TEMPLATEEDITOR로 구분자 받기
     * @return
     */
    public boolean loadSystemConfig(String siteId, String infoType) {
        String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home");
        String filePath = "";
        String temp = null;

        try {
            if(infoType.equals("T"))
            {
                filePath = cmsHome + "/tools/" + siteId + "/templateeditor.info";
            }else
            {
                filePath = cmsHome + "/tools/" + siteId + "/pageeditor.info";
            }

            checkInsideFolder(cmsHome + "/tools", filePath);

            BufferedReader in = new BufferedReader(new FileReader(filePath));

            // Only the first line is read. An empty file gives null, the tokenizer constructor
            // then throws, and false is returned.
            temp = in.readLine();

            in.close();

            //토큰으로 나누기
            StringTokenizer t = new StringTokenizer(temp, ",");

            //조각 넣기
            border = t.nextToken();
            // Fewer than four tokens makes a nextToken call throw, so the method returns false
            // with the earlier fields already overwritten.
            borderColor = t.nextToken();
            isToolBar = t.nextToken();
            isToolDescBar = t.nextToken();

            return true;
        } catch (Exception e) {
            System.out.println("An error occurred while loading System Config information : " + e.getMessage());
            return false;
        }
    }

    /**
     * 시스템 설정 정보 갱신하기
     * @param siteId
     * @param infoType > P : PAGEEDITOR, T : TEMPLATEEDITOR로 구분자 받기
     * @param tempBorder
     * @param tempBorderColor
     * @param tempIsToolBar
     * @param tempIsToolDescBar
     * @return
     */
    public boolean updateSystemConfig(String siteId, String infoType, String tempBorder, String tempBorderColor, String tempIsToolBar, String tempIsToolDescBar) {
        String cmsHome = SyncMgr.getInstance().getStartCFG("quarano.composer.home");
        String filePath = "";
        String temp = null;

        try {
            if(infoType.equals("T"))
            {
                filePath = cmsHome + "/tools/" + siteId + "/templateeditor.info";
            }else
            {
                filePath = cmsHome + "/tools/" + siteId + "/pageeditor.info";
            }

            checkInsideFolder(cmsHome + "/tools", filePath);

            BufferedReader in = new BufferedReader(new FileReader(filePath));

            temp = in.readLine();

            in.close();

            //토큰으로 나누기
            StringTokenizer t = new StringTokenizer(temp, ",");

            //조각 넣기
            border = t.nextToken();
            borderColor = t.nextToken();
            isToolBar = t.nextToken();
            isToolDescBar = t.nextToken();

            //새로만들어서 붙이기
            temp = "";

            //0이면 그대로
            if(tempBorder.equals("0"))
            {
                // Every value is written with a leading comma. Stored "1,red,Y,N" with inputs
                // "0","blue","0","0" produces ",1,blue,Y,N". The tokenizer skips the empty first
                // token, so the next load still reads four values.
                temp += ","+ border;
            }else
            {
                temp += ","+ tempBorder;
            }

            //0이면 그대로
            if(tempBorderColor.equals("0"))
            {
                temp += ","+ borderColor;
            }else
            {
                temp += ","+ tempBorderColor;
            }

            //0이면 그대로
            if(tempIsToolBar.equals("0"))
            {
                temp += ","+ isToolBar;
            }else
            {
                temp += ","+ tempIsToolBar;
            }

            //0이면 그대로
            if(tempIsToolDescBar.equals("0"))
            {
                temp += ","+ isToolDescBar;
            }else
            {
                temp += ","+ tempIsToolDescBar;
            }

            File file = new File(filePath);

            // createNewFile does nothing when the file already exists. FileWriter then truncates
            // it, so the merged line replaces the old content.
            file.createNewFile();

            FileWriter out = new FileWriter(file);
            try {
                out.write(temp);
            } finally {
                out.close();
            }

            // The fields still hold the values read before the merge, not the ones just written.
            return true;
        } catch (Exception e) {
            System.out.println("An error occurred while updating System Config information : " + e.getMessage());
            return false;
        }

    }
}
