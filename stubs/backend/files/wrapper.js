(function (cfg) {
  window.adQualityConfig = cfg;
})(#{cfg});
