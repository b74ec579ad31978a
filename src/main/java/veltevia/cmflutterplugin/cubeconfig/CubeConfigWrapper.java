package veltevia.cmflutterplugin.cubeconfig;

import com.c.a.c.a_2;
import com.c.a.c.d_2;

import java.util.List;

import org.json.JSONObject;

/**
 * 包装类
 */
public final class CubeConfigWrapper {
    /**
     * The only instance; the constructor is private.
     */
    public static final CubeConfigWrapper INSTANCE=new CubeConfigWrapper();

    private CubeConfigWrapper(){

    }

    /**
     * 获取配置信息
     * <p>
     * type:配置类型
     * section:配置系列
     * key:keyName
     * 有多条配置时返回包含该key的那一条，否则返回第一条
     */
    private d_2 getConfigInfo(int type,String section,String key)throws Exception{
            List<d_2> infos=a_2.a().a(type,section);
            if (infos==null){
                throw new Exception("No config");
            }
            if (infos.size()>0){
                //如果有多个就进行匹配
                if (infos.size()>1){
                    // The JSON is scanned only when there are several entries. The first one whose
                    // JSON has the key wins; if none has it, the first entry is used.
                    for (d_2 configInfo : infos){
                        String json=configInfo.a();
                        JSONObject object=new JSONObject(json);
                        if (object.has(key)){
                            return configInfo;
                        }
                    }
                }
            }else{
                throw new Exception("No config");
            }
        return infos.get(0);
    }

    /**
     * 得到云控制的值
     * 参数为读取的key
     * 参数有默认值 兼容格式为：Int,Long,String,Boolean
     */
    public final <T> T getCubeConfig(int type,String section,String key,T defaultValue) {
        // Any Exception, including a missing config or malformed JSON, returns defaultValue.
        try {
            d_2 configInfo= getConfigInfo(type,section,key);
            JSONObject jsonValues=new JSONObject(configInfo.a());

            if (defaultValue instanceof String){
                return (T)jsonValues.optString(key,(String)defaultValue);
            }
            if (defaultValue instanceof Integer){
                return (T)Integer.valueOf(jsonValues.optInt(key,(Integer) defaultValue));
            }
            if (defaultValue instanceof Long){
                return (T)Long.valueOf(jsonValues.optLong(key,(Long) defaultValue));
            }
            // Only the exact string "0" is false. A missing key gives defaultValue.
            if (defaultValue instanceof Boolean && jsonValues.has(key)){
                return (T)Boolean.valueOf(!"0".equals(jsonValues.optString(key)));
            }
        }catch (Exception e){
            return defaultValue;
        }

       // Types other than String, Integer, Long and Boolean, and a null defaultValue, get
       // defaultValue back unchanged.
       return defaultValue;
    }
}
