/*
 * Converts an XML license configuration into the compressed object file that LicenseUtils loads.
 * main checks for two arguments and go runs a LicenseConverter. The converter's parser reads the
 * XML into a list of VersionInfo, a list of FunctionInfo, and two maps from a version code to a
 * set of function IDs. save then writes all four inside one HashMap as a gzip-compressed Java
 * serialization stream. parser must run before save, because save reads the fields that parser
 * fills and would otherwise write nulls.
 */
import com.ixrotor.license.FunctionInfo;
import com.ixrotor.license.LicenseUtils;
import com.ixrotor.license.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 将xml格式的版本授权配置文件转换为序列化的对象文件。
 */
public class LicenseTool {

    /**
     * Prints usage and exits with status 0 when fewer than two arguments are given, and ignores
     * any arguments after the second. Any failure during conversion prints a message and stack
     * trace and exits with status 1.
     */
    public static void main(String[] args) {
        try {
            if (args.length < 2) {
                System.out.println("Usage: java LicenseTool infile outfile");
                System.exit(0);
            }

            String inFile = args[0];
            String outFile = args[1];

            LicenseTool tools = new LicenseTool();
            tools.go(inFile, outFile);

        } catch (Exception e) {
            System.out.println("生成失败！");

            e.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * 把xml授权配置文件转换为压缩的序列化对象文件。
     * @param inFile xml文件名
     * @param outFile 输出文件名
     */
    private void go(String inFile, String outFile) throws Exception {
        System.out.println("开始转换文件：" + inFile);

        // The order is required: parser fills the lists and maps that save serializes.
        LicenseConverter lc = new LicenseConverter(inFile);
        lc.parser();
        lc.save(outFile);

        System.out.println("文件转换完成：" + outFile);
    }


    /**
     * 许可证转换器
     *
     */
    class LicenseConverter {

        /**
         * 授权文件名。
         */
        private String licenseXMLFile;

        /**
         * 版本集合
         * <pre>
         * 集合中元素类型： VersionInfo
         * </pre>
         */
        private List verList;

        /**
         * 功能集合
         * <pre>
         * 集合中元素类型： FunctionInfo
         * </pre>
         */
        private List funcList;

        /**
         * 版本已包含功能映射表，
         * <pre>
         * key：Short,
         * value：Collection<Short>唯一
         * </pre>
         */
        private Map includedMap;

        /**
         * 版本可选功能映射表
         * <pre>
         * key：Short,
         * value：Collection<Short>唯一
         * </pre>
         */
        private Map optionalMap;


        /**
         * 构造方法
         * @param xmlFile xml文件名
         */
        private LicenseConverter(String xmlFile) {
            // Only stores the name; the file is not opened until parser runs.
            licenseXMLFile = xmlFile;
        }


        /**
         * 把许可证授权配置文件信息，解析成对象。
         */
        private void parser() throws Exception {
            // Any exception while reading the XML is passed on, so save() writes nothing.
            try {
                // New collections on every call, so calling parser twice does not merge the
                // results of two runs.
                verList = new ArrayList();
                funcList = new ArrayList();
                includedMap = new HashMap();
                optionalMap = new HashMap();

                SAXBuilder builder = new SAXBuilder();

                Document doc = builder.build(new File(licenseXMLFile));
                Element root = doc.getRootElement();

                // JDOM's getChild returns null when the element is absent, so an XML file without
                // a versions section fails here with a NullPointerException that parser passes on.
                List vers = root.getChild("versions").getChildren("version");
                for (int i=0; i<vers.size(); i++){
                    Element ver = (Element) vers.get(i);
                    // Parsed as decimal; a non-numeric value or one outside -32768..32767 throws
                    // NumberFormatException and aborts the whole conversion. Duplicate codes are
                    // each added to the list.
                    short verCode = Short.parseShort(ver.getAttributeValue("code"), 10);
                    String verName = ver.getAttributeValue("name");

                    VersionInfo vi = new VersionInfo(verCode, verName);
                    verList.add(vi);
                }

                List funcs = root.getChild("functions").getChildren("function");
                for (int j=0; j<funcs.size(); j++){
                    Element func = (Element) funcs.get(j);
                    // Parsed with the default radix 10, under the same rules as the version code.
                    short funcID = Short.parseShort(func.getAttributeValue("id"));
                    String funcName = func.getAttributeValue("name");
                    String includedVer = func.getAttributeValue("included");
                    // included and optional hold comma-separated version codes. For example,
                    // included="1,3" puts this function ID into the sets for versions 1 and 3 in
                    // includedMap. An absent attribute yields null and is skipped.
                    setVersionFunctions(funcID, includedVer, LicenseUtils.TYPE_INCLUDED);//处理功能对应版本包含
                    String optionalVer = func.getAttributeValue("optional");
                    setVersionFunctions(funcID, optionalVer, LicenseUtils.TYPE_OPTIONAL);//处理功能对应版本可选

                    FunctionInfo fi = new FunctionInfo(funcID, funcName);
                    funcList.add(fi);
                }



            } catch (Exception e) {
                throw e;
            }
        }

        /**
         * 保存配置信息到压缩文件
         */
        private void save(String saveFile) throws Exception{
            // These four keys must match the ones the LicenseUtils static block reads back.
            Map infos = new HashMap();
            infos.put("VersionList", verList);
            infos.put("FunctionList", funcList);
            infos.put("IncludedFunctionMap", includedMap);
            infos.put("OptionalFunctionMap", optionalMap);

            try {
                FileOutputStream fos = new FileOutputStream(saveFile);
                GZIPOutputStream gos = new GZIPOutputStream(fos);

                // The object stream writes through gzip into the file; closing it closes the chain
                // and writes the gzip trailer, so the file is complete only after this close.
                ObjectOutputStream oos = new ObjectOutputStream(gos);
                oos.writeObject(infos);
                oos.flush();
                oos.close();

                gos.close();
                fos.close();
            } catch (Exception e) {
                throw e;
            }
        }

        /**
         * 把功能登记到逗号分隔的各版本对应的映射表中。
         * @param funcID 功能编号
         * @param vers 逗号分隔的版本代码
         * @param type 类型，见LicenseUtils.TYPE_INCLUDED, LicenseUtils.TYPE_OPTIONAL
         */
        private void setVersionFunctions(short funcID, String vers, byte type)
        throws Exception{
            // A null or empty string leaves both maps unchanged.
            if (vers !=  null && !"".equals(vers)){
                // Any type other than the two constants selects no map, and the method returns
                // without changes.
                Map funcMap = (type == LicenseUtils.TYPE_INCLUDED ? includedMap : (type == LicenseUtils.TYPE_OPTIONAL ? optionalMap : null));
                if (funcMap == null)
                    return;

                // Each piece goes to Short.valueOf unchanged. "1, 3" fails on " 3", and "1,,3"
                // fails on the empty piece. A trailing comma, as in "1,3,", is harmless because
                // split drops trailing empty strings.
                String[] vs = vers.split(",");
                for(int i=0;i<vs.length; i++){
                    Short version = Short.valueOf(vs[i]);
                    Collection fList = (Collection)funcMap.get(version);
                    // A HashSet keeps each function ID once per version, even if the XML lists it
                    // twice.
                    if ( fList == null ){
                        fList = new HashSet();
                    }
                    fList.add(new Short(funcID));
                    // The put matters only for a newly created set; an existing set is already in
                    // the map and is re-put unchanged.
                    funcMap.put(version, fList);
                }

            }
        }


    }//End class LicenseConverter

}
