/*
 * Wraps an in-memory byte array as a JavaBeans Activation DataSource so the bytes can be streamed
 * or attached under a file name. The content type is looked up from that name through a
 * FileTypeMap that can be set, or the default map when none is set.
 */
package quarano.websvc.axis.datasource;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

public class ByteDataSource implements DataSource {
    private byte[] _file = null;
    private FileTypeMap typeMap = null;
    private String _fileName;

    public ByteDataSource(byte[] file, String fileName) {
        _file = file;
        _fileName = fileName;
    }

    public java.io.InputStream getInputStream() throws java.io.IOException {
        return new java.io.ByteArrayInputStream(_file);
    }

    /**
     * Returns a new buffer that already holds a copy of the bytes; nothing later written to it
     * reaches _file.
     */
    public java.io.OutputStream getOutputStream() throws java.io.IOException {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();

        output.write(_file);

        return output;
    }

    public String getContentType() {
        if (typeMap == null) {
            return (javax.activation.FileTypeMap.getDefaultFileTypeMap()).getContentType(
                    _fileName);
        } else {
            return typeMap.getContentType(_fileName);
        }
    }

    public String getName() {
        return _fileName;
    }

    public void setFileTypeMap(javax.activation.FileTypeMap filetypemap) {
        typeMap = filetypemap;
    }
}
