function run(controller) {
    var total = 0;
    for (var i = 0; i < 10; i++) {
        total += i;
    }
    controller.setValue("total", total);
}
