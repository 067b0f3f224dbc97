function run(controller) {
    var total = 0;
    for (var i = 1; i <= 10; i++) {
        total += i;
    }
    // report the sum
    controller.setValue("total", total);
}
