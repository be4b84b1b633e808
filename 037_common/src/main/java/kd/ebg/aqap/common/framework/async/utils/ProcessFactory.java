/*
 * Indexes every injected IProcess by the request class it is declared for, then picks a handler
 * for each incoming BankRequest. The constructor reads the first type argument of each process's
 * first implemented interface and groups processes under that class in a read-only map. getProcess
 * looks up the request's exact runtime class and returns the first process in that group whose
 * match accepts the request. Any failure along the way is raised as a pre-check exception.
 * getInstance fetches the Spring-managed bean, so the factory is built once by the container.
 */
package kd.ebg.aqap.common.framework.async.utils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.async.IProcess;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankRequest;

import org.springframework.stereotype.Component;

/**
 * desc:  进行高内聚，将业务逻辑分入到各自的异步处理类中
 **/

@Component(value = "processFactory")
public class ProcessFactory {

    /**
     * 各个直联处理类的列表
     */
    private final List<IProcess> processList;

    /**
     * Keyed by exact request class; each list keeps the order of the injected list, and that order
     * decides which process wins when several match.
     */
    private final Map<Class<?>, List<IProcess>> processMap;


    public ProcessFactory(List<IProcess> processes) {
        this.processList = processes;

        HashMap<Class<?>, List<IProcess>> map = new HashMap<>(16);

        // Each process class must implement a parameterized interface as its first interface, with
        // a concrete class as the first type argument. Otherwise the casts in getRequestClass
        // throw and the factory cannot be constructed.
        for (IProcess process : processes) {
            Class<?> requestClass = getRequestClass(process);

            if (!map.containsKey(requestClass)) {
                map.put(requestClass, new ArrayList<>(1));
            }
            List<IProcess> processList = map.get(requestClass);
            processList.add(process);
        }

        // Only the outer map is read-only; the per-class lists inside it are still ordinary
        // ArrayLists.
        processMap = Collections.unmodifiableMap(map);  // 防止修改processMap

    }


    public static ProcessFactory getInstance() {
        return SpringContextUtil.getBean(ProcessFactory.class);
    }

    /**
     * desc: 通过反射, 得到其请求request 的 class
     */
    private Class<?> getRequestClass(IProcess process) {

        //getGenericInterfaces() 返回由该类实现的接口 的类型 .会返回 父类,父接口的类型, process 只是实现了一个接口, 所以取一下[0], 为了返回一个 Type
        //  这个接口是一个 泛型的接口, 我需要知道 他的 实际类型(泛型)  ,    ParameterizedType参数化的类型.getActualTypeArguments()   :获取实际参数的泛型的数组
        return (Class<?>) ((ParameterizedType) process.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }


    public IProcess getProcess(BankRequest request) {

        if (Objects.isNull(request)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("请求对象为 null", "ProcessFactory_0", "ebg-aqap-common", new Object[0]));
        }

        // The lookup uses the exact runtime class, so a subclass of a registered request type is
        // not found and fails here.
        if (!processMap.containsKey(request.getClass())) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("没有处理：%s 的处理器", "ProcessFactory_5", "ebg-aqap-common", new Object[0]), request.getClass().getName()));
        }

        IProcess result = null;
        // First match wins: if two processes registered for the same request class both accept it,
        // the one earlier in the injected list is returned.
        for (IProcess process : processMap.get(request.getClass())) {
            if (process.match(request)) {
                result = process;
                break;
            }
        }

        if (Objects.isNull(result)) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("request 参数类型:%s 没有找到合适的 process", "ProcessFactory_6", "ebg-aqap-common", new Object[0]), request.getClass().getName()));
        }

        return result;
    }


}
