// Stand-in for Cordova's JavaScript bridge: cordova.exec hands a call to the plug-in through the
// web view's "cordovaNative" interface, and callbackFromNative brings the answer back.
var cordova = {
    callbacks: {},
    nextId: 0,
    exec: function (success, error, service, action, args) {
        var id = service + cordova.nextId++;
        cordova.callbacks[id] = { success: success, error: error };
        cordovaNative.exec(service, action, id, JSON.stringify(args || []));
    },
    callbackFromNative: function (id, ok, message) {
        var callback = cordova.callbacks[id];
        delete cordova.callbacks[id];
        var f = callback && (ok ? callback.success : callback.error);
        if (f) f(message);
    }
};
