/*
 * Sends HTTP POST requests with HttpURLConnection and returns the response body as one string with
 * its line breaks removed. postMultipart writes a multipart/form-data body whose parts are either
 * raw file bytes or text fields, while postForm writes URL-encoded name=value pairs. Both print
 * and swallow exceptions. After a failure, postMultipart returns an empty string, whereas postForm
 * substitutes a small JSON object with a "result" key, which is the shape the parsers in
 * ClickTrackApi read.
 */
package com.renrovel.visiualfunc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpHelper {
    private static final String HTTP_DIV="&";
    /**
     * Written unchanged into the Content-Type header and before every part, so this text must not
     * occur inside any part's content.
     */
    private static final String STR_BOUNDARY = "fjdsfjapsdi&&&******";
    private static final String ENCODE = "UTF-8";// 编码
    /**
     * Header prefix for plain text parts; file parts build their own header with a filename.
     */
    private static final String REQ_HEAD = "Content-Disposition: form-data; name=";

    /**
     * 上传图片到服务器
     */
    public static String postMultipart(String url,
                                       List<FormParam> paramList) {
        // Holds the body of a 200 reply; for any other status or any failure it stays empty, and
        // that empty text is what the method returns.
        StringBuffer bufRet = new StringBuffer();
        int res = 0;
        DataOutputStream ops = null;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        InputStreamReader inStreamReader = null;
        BufferedReader reader = null;// 读取流
        try {
            URL ourl = new URL(url);
            conn = (HttpURLConnection) ourl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", ENCODE);
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + STR_BOUNDARY);
            // Opening the output stream connects and sends the headers, so every
            // setRequestProperty call has to come before this line.
            ops = new DataOutputStream(conn.getOutputStream());

            // 传递POST参数
            for (int i = 0; i < paramList.size(); i++) {
                FormParam param = paramList.get(i);
                // Any param whose fileName is not the empty string, null included, is written as a
                // file part declared as image/jpeg.
                if (!"".equals(param.fileName)) {
                    String fileName = param.fileName;
                    ops.writeBytes("--" + STR_BOUNDARY + "\r\n");
                    ops.writeBytes("Content-Disposition: form-data; "
                            + "name=\"" + param.name + "\";" +
                            "filename=\"" + fileName + "\"" + "\r\n");
                    ops.writeBytes("Content-Type: image/jpeg" + "\r\n");
                    ops.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                    ops.writeBytes("\r\n");    //回车

                    // 写出文件内容，流写完后关闭
                    if (param.value instanceof ByteArrayInputStream){
                        ByteArrayInputStream closedIs = (ByteArrayInputStream)param.value;
                        byte [] buffer = new byte[1024];
                        int len   = -1;
                        while ( (len = closedIs.read(buffer)) != -1) {
                            ops.write(buffer, 0, len);// 上传文件数据
                        }
                        closedIs.close();
                    }else ops.write(param.data);

                    ops.writeBytes("\r\n");    //回车
                }else {
                    ops.writeBytes("--" + STR_BOUNDARY + "\r\n");
                    // Text is encoded to UTF-8 and the bytes are reread as ISO-8859-1, so
                    // writeBytes, which keeps only the low byte of each char, emits the UTF-8
                    // bytes unchanged: "é" becomes chars U+00C3 U+00A9 and is written as bytes C3
                    // A9.
                    ops.writeBytes(REQ_HEAD
                            + "\""
                            + new String(param.name.toString().getBytes("utf8"),
                            "iso8859-1") + "\""
                            + "\n\r\n");
                    ops.writeBytes("\r\n"
                            + new String(param.value.toString().getBytes("utf8"),
                            "iso8859-1") + "\r\n");
                }
            }

            // The closing boundary carries a trailing "--" to mark the end of the body.
            ops.writeBytes("--" + STR_BOUNDARY + "--" + "\r\n");
            ops.flush();
            // 得到响应码
            res = conn.getResponseCode();
            // A status of 300 or above becomes an exception, caught below, so the method returns
            // an empty string; a 2xx other than 200 also returns empty, because only a 200 body is
            // read.
            if (res >= 300) {
                throw new Exception("HTTP Request is not success, Response code is "
                        + res);
            }

            if (res == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
                inStreamReader = new InputStreamReader(inStream);
                reader = new BufferedReader(inStreamReader);
                bufRet = new StringBuffer();
                String line = null;
                // readLine drops line terminators, so a body of two lines "a" and "b" comes back
                // as "ab".
                while ((line = reader.readLine()) != null) {
                    bufRet.append(line);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so one failing close does not stop the later
            // ones.
            if (null != ops) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inStreamReader) {
                try {
                    inStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bufRet.toString();
    }

    /**
     * Joins the params as name=value pairs separated by "&", posts them URL-encoded and returns
     * the reply; any failure or empty reply yields the fallback JSON built at the end.
     */
    public static String postForm(String url, List<FormParam> paramList) {
        int i = 0;


        StringBuffer resData = new StringBuffer();
        BufferedReader br = null;

        try{
            URL ourl = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) ourl.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuffer params = null;
            // For example ("opt","add") and ("name","a b") give opt=add&name=a+b, because
            // URLEncoder turns a space into "+".
            while(i<paramList.size()){
                FormParam formParam = paramList.get(i);
                // 按UTF-8进行URL编码，结果为ASCII，writeBytes可按原样写出
                String name = URLEncoder.encode(formParam.name.toString(), ENCODE);
                String value = URLEncoder.encode(formParam.value.toString(), ENCODE);

                // The buffer is created only for the first pair; with an empty list it stays null,
                // so the write below throws and the exception path ends in the fallback reply.
                if(params == null){
                    params = new StringBuffer(name + "=" + value);
                }else {
                    params.append(HTTP_DIV + name + "=" + value);
                }
                i++;
            }

            DataOutputStream dos = new DataOutputStream(
                    httpUrlConnection.getOutputStream());

            dos.writeBytes(params.toString());

            dos.flush();
            dos.close();

            // 得到响应码
            int res = httpUrlConnection.getResponseCode();
            // Only a 200 reply is read; any other status leaves resData empty.
            if (res == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(
                        new InputStreamReader(httpUrlConnection.getInputStream()));
                resData = new StringBuffer();

                String line = null;
                while ((line = br.readLine()) != null) {
                    resData.append(line);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The fallback is JSON with a "result" key, so callers parse it like a server reply; it
        // also replaces a real reply whose body is empty.
        if(resData==null || resData.length()==0) resData = new StringBuffer("{ \"result\" : \"定制失败！\" }");
        return resData.toString();
    }
}
